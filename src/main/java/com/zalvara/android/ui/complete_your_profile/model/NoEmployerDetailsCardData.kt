package com.zalvara.android.ui.complete_your_profile.model

import com.zalvara.android.ui.complete_your_profile.CompleteYourProfileCard

/** The card that asks for the member's employer; [hintType] is the search box's hint. */
class NoEmployerDetailsCardData(private val employer: String?, val hintType: String) : CompleteYourProfileCard() {
    override fun getData(source: String): String? = employer
}
