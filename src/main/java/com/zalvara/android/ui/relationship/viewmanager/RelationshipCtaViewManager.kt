package com.zalvara.android.ui.relationship.viewmanager

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.ui.profile.card.ActionStateListener
import com.zalvara.android.ui.profile.card.ProfileCardAction
import com.zalvara.android.ui.profile.card.RelationshipChangedAction
import com.zalvara.android.ui.profile.detail.data.GenderEnum
import com.zalvara.android.ui.relationship.RelationshipAction
import com.zalvara.android.ui.relationship.RelationshipViewModel
import com.zalvara.android.ui.relationship.views.CtaViewManager

/**
 * The relationship bar of a screen about one profile, for a member of [gender]: tells [listener]
 * of each relationship the server changed, and shows why it refused an action.
 */
class RelationshipCtaViewManager(
    context: Context,
    viewModel: RelationshipViewModel,
    gender: GenderEnum,
    private val listener: ActionStateListener<ProfileCardAction>
) : CtaViewManager(context, viewModel) {
    init {
        viewModel.setActionListener { if (it.status == Status.SUCCESS) listener.onActionStateReceived(RelationshipChangedAction) }
    }

    override fun onRelationshipAction(action: RelationshipAction) {
        if (action is RelationshipAction.ShowCardDropStatusDialog) {
            AlertDialog.Builder(context).setMessage(action.description).setPositiveButton(android.R.string.ok, null).show()
        }
    }
}
