package com.zalvara.android.ui.matches.list

import com.zalvara.android.ui.complete_your_profile.CompleteYourProfileCard
import com.zalvara.android.ui.shared.model.ListItemModel

/** Told about the rows of a list of matches: a row's button, a profile-detail card, the row in view. */
interface MatchesItemListener {
    fun onItemAction(position: Int, listItemModel: ListItemModel, eventReferrer: String, eventLoc: String)

    fun onEmployerCardClick(position: Int, data: CompleteYourProfileCard, source: String)

    fun onPositionChanged(newPosition: Int)
}
