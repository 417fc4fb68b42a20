package com.zalvara.android.ui.custom.photoview

import android.app.Activity
import com.zalvara.android.ui.base.ProfileActionPresenter
import com.zalvara.android.ui.custom.CallSMSDialog
import com.zalvara.android.utils.constants.ActivityResponseConstants.SUBMIT_TYPE

/** Texting a profile: the contact sheet, whose SMS button sends the text. */
class SendSMSDialog(activity: Activity, presenter: ProfileActionPresenter, type: SUBMIT_TYPE, @Suppress("UNUSED_PARAMETER") fromChat: Boolean) :
    CallSMSDialog(activity, presenter, type, null) {
    fun showSMSDialog() = showCallDialog()
}
