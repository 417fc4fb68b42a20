/*
 * Confirmation dialogs for profile actions. setData supplies the bundle, and alertDialog builds,
 * without showing, a dialog titled with the action and the bundle's "display_name". Its positive
 * button passes that same bundle to the subclass's send, and each subclass routes the confirmed
 * action to a different presenter call.
 */
package com.zalvara.android.ui.custom

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.tamilshaadi.android.R
import com.zalvara.android.ui.base.ProfileActionPresenter
import com.zalvara.android.utils.constants.ActivityResponseConstants.SUBMIT_TYPE

/**
 * Asks the member to confirm an action on a profile ([title] names it, with the profile's name)
 * and hands the confirmed action to the presenter ([send]).
 */
abstract class ProfileActionDialog(
    protected val activity: Activity, protected val presenter: ProfileActionPresenter, protected val type: SUBMIT_TYPE,
    private val title: Int, private val button: Int
) {
    protected var args = Bundle()

    fun setData(bundle: Bundle) {
        args = bundle
    }

    protected abstract fun send(bundle: Bundle)

    /**
     * Returns the builder unshown, so the caller must call show; the title string gets the display
     * name, or an empty string when it is absent.
     */
    fun alertDialog(): AlertDialog.Builder = AlertDialog.Builder(activity)
        .setTitle(activity.getString(title, args.getString("display_name").orEmpty()))
        .setPositiveButton(button) { _, _ -> send(args) }
        .setNegativeButton(R.string.dialog_btn_cancel, null)
}

/** The interest: sent as a connect. */
class SendEmailPremiumEoiSubmit(activity: Activity, presenter: ProfileActionPresenter, type: SUBMIT_TYPE) :
    ProfileActionDialog(activity, presenter, type, R.string.dialog_send_interest, R.string.dialog_btn_send) {
    override fun send(bundle: Bundle) {
        presenter.setSubmitType(type)
        presenter.connect(bundle)
    }
}

class SendRemainderDialog(activity: Activity, presenter: ProfileActionPresenter, type: SUBMIT_TYPE) :
    ProfileActionDialog(activity, presenter, type, R.string.dialog_send_reminder, R.string.dialog_btn_send) {
    /**
     * The reminder goes through submit with its type passed in the call, not through connect.
     */
    override fun send(bundle: Bundle) = presenter.submit(type, bundle)
}
