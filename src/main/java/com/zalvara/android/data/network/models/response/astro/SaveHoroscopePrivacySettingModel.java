package com.zalvara.android.data.network.models.response.astro;

/** The member's horoscope privacy key, as the server answers reading or saving it. */
public class SaveHoroscopePrivacySettingModel extends AstroResponse {
    public String horoscope_status;
}
