package com.zalvara.android.ui.astro

import androidx.appcompat.app.AppCompatActivity

/**
 * Lets the member pick one horoscope value (FRAGMENT_NAME: a FragmentsList ordinal) and returns it
 * as "DATA"; its screen lies outside this part of the app.
 */
class AstroViewsSelectionActivity : AppCompatActivity() {
    enum class FragmentsList { AstroFormatFragment, AstroCityFragment, AstroCountryFragment, AstroLanguageFragment }
}
