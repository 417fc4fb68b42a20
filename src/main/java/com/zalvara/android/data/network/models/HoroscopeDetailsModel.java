package com.zalvara.android.data.network.models;

/** The horoscope screen's details with their status: "200" carries data, "101" means logged out. */
public class HoroscopeDetailsModel {
    public String status;
    public HoroscopeDetailsData data;
}
