package com.zalvara.android.data.network.models

/** The body of a horoscope privacy save: a HoroscopePrivacy key. */
class PrivacyBodyInset(val horoscope_status: String)
