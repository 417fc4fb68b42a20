package com.zalvara.android.ui.inbox.received.cta.v1

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.zalvara.android.R
import com.zalvara.android.ui.inbox.received.revamp.INBOX_SCREEN
import com.zalvara.android.ui.relationship.RelationshipAction
import com.zalvara.android.ui.relationship.RelationshipViewModel
import com.zalvara.android.ui.relationship.views.CtaViewManager

/** The call-to-action row of an inbox card; an action the server refused is explained in a dialog. */
open class InboxRelationshipViewManager(context: Context, viewModel: RelationshipViewModel) : CtaViewManager(context, viewModel) {
    /** The listing the card is on. */
    protected var listing: INBOX_SCREEN? = null

    fun setScreen(screen: INBOX_SCREEN) {
        listing = screen
    }

    override fun onRelationshipAction(action: RelationshipAction) {
        if (action is RelationshipAction.ShowCardDropStatusDialog) {
            AlertDialog.Builder(context).setTitle(R.string.sorry).setMessage(action.description)
                .setPositiveButton(android.R.string.ok, null).show()
        }
    }
}
