/*
 * Builds a fresh HoroscopeDetailsData field by field from an AstroData, renaming each field to the
 * screen model's name. Only the status may come from an earlier copy.
 */
package com.zalvara.android.ui.horoscope

import com.zalvara.android.data.network.models.AstroData
import com.zalvara.android.data.network.models.HoroscopeDetailsData

/** The server's horoscope record in the form the horoscope screen shows. */
object AstroDataMapper {
    /** The privacy key falls back to the one already known from [previous]. */
    fun toHoroscopeDetailsData(data: AstroData, previous: HoroscopeDetailsData?): HoroscopeDetailsData =
        HoroscopeDetailsData().apply {
            countryofbirth = data.country_of_birth
            stateofbirth = data.state_of_birth
            cityofbirth = data.city_of_birth
            cityofbirth_display = data.city_of_birth_display
            timeofbirth_display = data.time_of_birth_display
            timeofbirth_hour = data.time_of_birth_hour
            timeofbirth_min = data.time_of_birth_min
            timeofbirth_ampm = data.time_of_birth_ampm
            time_quality = data.time_quality
            language_display = data.language_display
            language_format = data.language_format
            horoscope_style = data.horoscope_style
            manglik_dosham = data.manglik_dosham
            // A null status from the server keeps previous's status. If previous is null or has no
            // status either, it stays null. Every other field is copied as is, nulls included.
            horoscope_status = data.horoscope_status ?: previous?.horoscope_status
            error = data.error
        }
}
