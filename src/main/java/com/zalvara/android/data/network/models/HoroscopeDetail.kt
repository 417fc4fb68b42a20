package com.zalvara.android.data.network.models

import com.google.gson.annotations.SerializedName

/**
 * A horoscope record as it is saved. Fields left null are not sent and stay as stored; the time is
 * "hh:mm:00" on a 12-hour clock, with its "am"/"pm" apart.
 */
class HoroscopeDetail(
    @SerializedName("city_of_birth") val cityOfBirth: String?,
    @SerializedName("state_of_birth") val stateOfBirth: String?,
    @SerializedName("country_of_birth") val countryOfBirth: String?,
    @SerializedName("time_of_birth") val timeOfBirth: String?,
    @SerializedName("time_of_birth_ampm") val timeOfBirthAmPm: String?,
    @SerializedName("time_quality") val timeQuality: String?,
    @SerializedName("language_display") val languageDisplay: String?,
    @SerializedName("language_format") val languageFormat: String?,
    @SerializedName("horoscope_style") val horoscopeStyle: String?,
    @SerializedName("date_of_birth") val dateOfBirth: String?,
    @SerializedName("latitude") val latitude: String?,
    @SerializedName("longitude") val longitude: String?,
    @SerializedName("time_zone") val timeZone: String?,
    @SerializedName("rashi") val rashi: String?,
    @SerializedName("nakshatra") val nakshatra: String?,
    @SerializedName("gotra") val gotra: String?,
    @SerializedName("dst_correction") val dstCorrection: Int,
    @SerializedName("lagna") val lagna: String?,
    @SerializedName("sun") val sun: String?,
    @SerializedName("moon") val moon: String?,
    @SerializedName("mars") val mars: String?,
    @SerializedName("mercury") val mercury: String?,
    @SerializedName("jupiter") val jupiter: String?,
    @SerializedName("venus") val venus: String?,
    @SerializedName("saturn") val saturn: String?,
    @SerializedName("rahu") val rahu: String?,
    @SerializedName("ketu") val ketu: String?,
    @SerializedName("charan") val charan: String?,
    @SerializedName("gana") val gana: String?,
    @SerializedName("nadi") val nadi: String?,
    @SerializedName("yoni") val yoni: String?,
    @SerializedName("varna") val varna: String?,
    @SerializedName("vashya") val vashya: String?,
    @SerializedName("manglik_dosham") val manglikDosham: String?
)
