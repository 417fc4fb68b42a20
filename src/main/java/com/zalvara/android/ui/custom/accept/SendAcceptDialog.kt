/*
 * Confirms accepting a profile's interest in a dialog titled with the profile's name; the Accept
 * button hands the set bundle to the presenter's onAcceptResult, with no submit type set first.
 */
package com.zalvara.android.ui.custom.accept

import android.app.Activity
import android.os.Bundle
import com.tamilshaadi.android.R
import com.zalvara.android.ui.base.ProfileActionPresenter
import com.zalvara.android.ui.custom.ProfileActionDialog
import com.zalvara.android.utils.constants.ActivityResponseConstants.SUBMIT_TYPE

class SendAcceptDialog(activity: Activity, presenter: ProfileActionPresenter, type: SUBMIT_TYPE) :
    ProfileActionDialog(activity, presenter, type, R.string.dialog_accept_interest, R.string.cta_accept) {
    override fun send(bundle: Bundle) = presenter.onAcceptResult(bundle)
}
