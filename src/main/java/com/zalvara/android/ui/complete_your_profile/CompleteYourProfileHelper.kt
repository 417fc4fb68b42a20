package com.zalvara.android.ui.complete_your_profile

import android.os.Bundle
import com.zalvara.android.ui.shared.model.ListItemModel

/**
 * Puts the cards that ask for missing profile details (employer, college) among a list's
 * profiles, and takes the search screen's answer into a card. No file of this part of the app
 * makes such a card, so there are none to add.
 */
class CompleteYourProfileHelper {
    fun reset() {}

    fun addCards(list: MutableList<ListItemModel>) {}

    companion object {
        @JvmStatic
        fun handleSearchResult(result: Bundle?, card: CompleteYourProfileCard?) {}
    }
}
