package com.zalvara.android.ui.complete_your_profile

import com.zalvara.android.ui.shared.model.ListItemModel

/** A card that asks the member for a missing detail of their profile (employer, college, …). */
abstract class CompleteYourProfileCard : ListItemModel {
    /** The detail already given for [source], to start the search from. */
    abstract fun getData(source: String): String?
}
