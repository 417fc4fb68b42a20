/*
 * Builds the view-contact sheet for a profile page from its mini profile data. It also wires the
 * page's connect, verification and chat callbacks to the sheet.
 */
package com.zalvara.android.ui.view_contact

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.zalvara.android.data.network.models.MiniProfileData
import com.zalvara.android.model.relationship.MetaKey
import com.zalvara.android.tracking.EventJourney

/** The contact sheet (ViewContactDialogFragment2) of a profile page's contact CTAs, with what its buttons do. */
object ViewContactDialog {
    /**
     * A missing member login or contact status becomes an empty string, and the status is
     * upper-cased, e.g. "member_accepted" becomes "MEMBER_ACCEPTED".
     */
    @JvmStatic
    fun newInstance(
        activity: AppCompatActivity, profile: MiniProfileData, journey: EventJourney, type: ViewContactType, isPremium: Boolean,
        onConnect: () -> Unit, onVerificationSent: () -> Unit, onChat: () -> Unit
    ): DialogFragment = ViewContactDialogFragment2.newInstance(
        profile.memberlogin.orEmpty(), MetaKey(journey), profile.signatureProfile, isPremium, profile.photograph_medium_img_path,
        profile.contacts_status.orEmpty().uppercase(), viewContactType = type
    ).apply {
        setChatFunction(onChat)
        setSendRequest(onVerificationSent)
        connectAction = onConnect
    }
}
