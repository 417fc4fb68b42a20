package com.zalvara.android.data.network.models

/** The body of a horoscope save. */
class AstroDataBody(val detail: HoroscopeDetail)
