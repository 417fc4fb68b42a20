package com.zalvara.android.ui.matches.actions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalvara.android.data.network.models.MiniProfileData
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.model.relationship.ActionResponse

/** What the matches screen's helper panel is asked to do. */
abstract class MatchesAction

/** Show these profiles in the helper panel. */
class ShowProfilesAction(val data: List<MiniProfileData>) : MatchesAction()

interface MatchesActionsViewModel {
    val actions: LiveData<MatchesAction>

    fun clearActions()

    fun onActionResponse(resource: Resource<ActionResponse>)
}

/** The helper panel's actions; a card's action asks none of it. */
class MatchesActionsViewModelImpl : ViewModel(), MatchesActionsViewModel {
    override val actions = MutableLiveData<MatchesAction>()

    override fun clearActions() {
        actions.value = null
    }

    override fun onActionResponse(resource: Resource<ActionResponse>) {}
}
