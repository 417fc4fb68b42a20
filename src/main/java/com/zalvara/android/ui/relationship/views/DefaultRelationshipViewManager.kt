/*
 * Gives a profile card the standard call-to-action row and forwards every other view-model request
 * into a coroutine channel that the card owns. It relies on the base class for drawing, results
 * and the contact sheet.
 */
package com.zalvara.android.ui.relationship.views

import android.app.Activity
import com.zalvara.android.ui.filtered_out_communication.FilteredOutCommunicationUseCase
import com.zalvara.android.ui.profile.card.ActionStateListener
import com.zalvara.android.ui.profile.card.ProfileCardAction
import com.zalvara.android.ui.profile.detail.data.GenderEnum
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import com.zalvara.android.ui.relationship.RelationshipAction
import com.zalvara.android.ui.relationship.RelationshipViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * A profile card's call-to-action row: the relationship's buttons, with the view model's other
 * requests (premium pitch, refusals, photo mask) sent into the card's [channel].
 */
class DefaultRelationshipViewManager(
    activity: Activity,
    viewModel: RelationshipViewModel,
    gender: GenderEnum,
    experiment: ExperimentBucket,
    private val channel: Channel<RelationshipAction>,
    private val scope: CoroutineScope,
    focUsecase: FilteredOutCommunicationUseCase,
    profileCardActionListener: ActionStateListener<ProfileCardAction>?
) : CtaViewManager(activity, viewModel) {
    /**
     * Channel.send can suspend until the channel has room, so it runs in its own coroutine rather
     * than on the observer's callback. If the scope is already cancelled, the coroutine never runs
     * and the action is lost.
     */
    override fun onRelationshipAction(action: RelationshipAction) {
        scope.launch { channel.send(action) }
    }
}
