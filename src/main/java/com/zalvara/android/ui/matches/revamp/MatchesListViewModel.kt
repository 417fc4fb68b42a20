package com.zalvara.android.ui.matches.revamp

import androidx.lifecycle.LiveData
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.model.relationship.ActionResponse
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.matches.revamp.data.MatchesListState
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.shared.model.ListItemModel

/** One list of matches of a type: its rows, its state and what the member does with it. */
interface MatchesListViewModel {
    /** The rows: one ProfileId a profile, and a loading row while more pages wait. */
    val matches: LiveData<List<ListItemModel>>
    val premiumMatches: LiveData<List<PremiumProfileItem>>
    val state: LiveData<MatchesListState>
    val subHeaderEnabled: LiveData<Boolean>

    /** Texts to tell the member once. */
    val messages: LiveData<String>

    fun init(type: ProfileTypeConstants, eventJourney: EventJourney)

    /** The profile of a row. */
    fun getProfile(id: String): Profile?

    fun fetchLatest()
    fun refresh()
    fun refine()
    fun removeRefine()
    fun deleteOldProfile()

    /** The row at [position] came into view: the next page loads near the end. */
    fun onPositionChanged(position: Int)

    /** A card's action went through: the list takes the profile as it now stands. */
    fun onActionResponse(resource: Resource<ActionResponse>)

    fun setReportedProfile(profileId: String)

    /** "report": the report screen's details about the reported profile go to the server. */
    fun performAction(action: String, data: Map<String, String>, showLoader: Boolean, source: String)

    fun onItsAMatchShown()
}
