package com.zalvara.android.ui.horoscope

/** The sections of the horoscope form. */
@Suppress("EnumEntryName")
enum class AstroSections {
    country_of_birth, city_of_birth, time_of_birth, language_of_display, format_of_astro, manglik_dosham
}

/** Who may see a member's horoscope; the order follows R.array.horoscope_privacy. */
@Suppress("EnumEntryName")
enum class HoroscopePrivacy(val key: String) {
    show_all("Show All"), when_i_contact("When I Contact"), hidden("Hidden")
}
