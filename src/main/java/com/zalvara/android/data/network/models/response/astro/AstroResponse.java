package com.zalvara.android.data.network.models.response.astro;

/** What every horoscope answer carries: its status ("200", or "101" when logged out) and message. */
public class AstroResponse {
    public String status;
    public String message;
}
