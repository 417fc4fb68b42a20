package com.zalvara.android.ui.inbox.stack.relationships

import androidx.appcompat.app.AppCompatActivity
import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.model.relationship.ACTIONS
import com.zalvara.android.ui.profile.detail.data.GenderEnum
import com.zalvara.android.ui.relationship.RelationshipViewModel
import com.zalvara.android.ui.relationship.views.CtaViewManager

/**
 * The call-to-action row of a stack card. The card takes its accept and decline taps and swipes
 * itself away; a request accepted or declined through the row's view model otherwise also takes
 * the card off the stack ([acceptForClick], [declineForClick] with its member's id).
 */
class StackRelationshipViewManager(
    activity: AppCompatActivity,
    viewModel: RelationshipViewModel,
    val gender: GenderEnum,
    private val acceptForClick: (String) -> Unit,
    private val declineForClick: (String) -> Unit
) : CtaViewManager(activity, viewModel) {
    init {
        setActionResponseListener { response ->
            val answer = response.data?.takeIf { response.status == Status.SUCCESS } ?: return@setActionResponseListener
            when (answer.actions) {
                ACTIONS.ACCEPT -> acceptForClick(answer.profileId)
                ACTIONS.DECLINE -> declineForClick(answer.profileId)
                else -> Unit
            }
        }
    }
}
