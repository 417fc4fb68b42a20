package com.zalvara.android.data.network.models;

/**
 * One horoscope record as the server sends it: the birth place and time (12-hour parts and a
 * display text), language, format, manglik and privacy key; or only an error for a member
 * without details.
 */
public class AstroData {
    public String country_of_birth;
    public String state_of_birth;
    public String city_of_birth;
    public String city_of_birth_display;
    public String time_of_birth_display;
    public String time_of_birth_hour;
    public String time_of_birth_min;
    public String time_of_birth_ampm;
    public String time_quality;
    public String language_display;
    public String language_format;
    public String horoscope_style;
    public String manglik_dosham;
    public String horoscope_status;
    public HoroscopeDetailsData.Error error;
}
