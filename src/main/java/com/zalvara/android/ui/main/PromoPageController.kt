package com.zalvara.android.ui.main

/** The pages a promotion or notification lands the member on. */
class PromoPageController {
    @Suppress("EnumEntryName")
    enum class LANDING_SCREEN { horoscope_detail }
}
