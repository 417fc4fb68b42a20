package com.zalvara.android.data.network.models.response.astro;

/** The answer to a horoscope save. */
public class SaveHoroscopeModel extends AstroResponse {
}
