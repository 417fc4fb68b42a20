package com.zalvara.android.data.network.models;

/**
 * A member's horoscope details as the horoscope screen shows them, and the privacy key
 * (horoscope_status). A member without details has only error, with status_val "no_results".
 */
public class HoroscopeDetailsData {
    public String countryofbirth;
    public String cityofbirth_display;
    public String cityofbirth;
    public String stateofbirth;
    public String horoscope_style;
    public String manglik_dosham;
    public String language_display;
    public String language_format;
    public String timeofbirth_display;
    public String timeofbirth_hour;
    public String timeofbirth_min;
    public String timeofbirth_ampm;
    public String time_quality;
    public String horoscope_status;
    public Error error;

    public static class Error {
        public String status_val;
        public String message;
    }
}
