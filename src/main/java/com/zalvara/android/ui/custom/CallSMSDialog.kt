/*
 * Opens the view-contact sheet for a profile from the arguments given through setData. When a
 * batch tracker is given, it first logs the view. The same sheet serves calling and texting; the
 * submit type reaches only the tracker, in lower case.
 */
package com.zalvara.android.ui.custom

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.model.relationship.MetaKey
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.base.ProfileActionPresenter
import com.zalvara.android.ui.view_contact.ViewContactDialogFragment2
import com.zalvara.android.ui.view_contact.ViewContactType
import com.zalvara.android.utils.constants.ActivityResponseConstants.SUBMIT_TYPE
import com.zalvara.android.utils.constants.AppConstants
import com.zalvara.android.utils.tracking.snow_plow.ViewedUnviewedBatchTracking

/** A premium member's way to call or text a profile: the contact sheet, which shows the number with both. */
open class CallSMSDialog(
    protected val activity: Activity, protected val presenter: ProfileActionPresenter?, protected val type: SUBMIT_TYPE,
    private val tracker: ViewedUnviewedBatchTracking?
) {
    /**
     * Stays empty until setData is called; with no arguments the sheet opens for an empty profile
     * id and relationship status.
     */
    protected var args = Bundle()

    constructor(activity: Activity, type: SUBMIT_TYPE, tracker: ViewedUnviewedBatchTracking?) : this(activity, null, type, tracker)

    fun setData(bundle: Bundle) {
        args = bundle
    }

    fun showCallDialog() {
        tracker?.track(PreferenceUtil.getInstance(activity), args.getString("evt_loc"), args.getString("profileid"), type.name.lowercase())
        // The relationship status is uppercased from "profile_contactStatus", so "accepted"
        // arrives as "ACCEPTED", and the premium flag is read afresh on each call. The sheet is
        // shown on the support fragment manager, so the activity must be an AppCompatActivity.
        ViewContactDialogFragment2.newInstance(
            args.getString("profileid").orEmpty(), MetaKey(EventJourney(args.getString("evt_ref"), args.getString("evt_loc"))),
            isCurrentPremiumUser = AppConstants.isPremium(activity), profileImageUrl = null,
            relationshipStatus = args.getString("profile_contactStatus").orEmpty().uppercase(), viewContactType = ViewContactType.DEFAULT
        ).show((activity as AppCompatActivity).supportFragmentManager, "view_contact")
    }
}
