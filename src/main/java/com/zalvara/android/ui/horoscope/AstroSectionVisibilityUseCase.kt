package com.zalvara.android.ui.horoscope

/** Which sections of the horoscope form are shown (and so required): all but those hidden. */
class AstroSectionVisibilityUseCase(private val hidden: Set<AstroSections> = emptySet()) {
    fun isVisible(section: AstroSections): Boolean = section !in hidden
}
