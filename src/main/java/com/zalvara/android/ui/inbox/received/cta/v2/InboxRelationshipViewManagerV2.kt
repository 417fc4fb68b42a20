package com.zalvara.android.ui.inbox.received.cta.v2

import android.content.Context
import com.zalvara.android.ui.filtered_out_communication.FilteredOutCommunicationUseCase
import com.zalvara.android.ui.inbox.received.cta.v1.InboxRelationshipViewManager
import com.zalvara.android.ui.profile.card.ActionStateListener
import com.zalvara.android.ui.profile.card.ProfileCardAction
import com.zalvara.android.ui.profile.detail.data.GenderEnum
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import com.zalvara.android.ui.relationship.RelationshipAction
import com.zalvara.android.ui.relationship.RelationshipViewModel

/**
 * The inbox card's call-to-action row as the card sets it up: the card hears the relationship's
 * requests first ([actionListener]), and the row handles those the card leaves.
 */
class InboxRelationshipViewManagerV2(
    context: Context,
    viewModel: RelationshipViewModel,
    val gender: GenderEnum,
    val whatsappCtaExperiment: ExperimentBucket,
    private val actionListener: ActionStateListener<RelationshipAction>,
    val cardActionListener: ActionStateListener<ProfileCardAction>?,
    val focUsecase: FilteredOutCommunicationUseCase
) : InboxRelationshipViewManager(context, viewModel) {
    override fun onRelationshipAction(action: RelationshipAction) {
        if (!actionListener.onActionStateReceived(action)) super.onRelationshipAction(action)
    }
}
