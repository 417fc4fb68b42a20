/*
 * A bottom sheet that tells the user a profile cannot meet, built from arguments that newInstance
 * packs into a Bundle. onCreateView reads those arguments back to fill the heading, two
 * pronoun-based descriptions and the call-timing text. It hides the timing group when hide_time is
 * true. Every dismissal ends in onDismiss, which runs the optional callback set through
 * setDismissCallback.
 */
package com.zalvara.android.ui.chat

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalvara.android.databinding.CannotMeetBottomSheetBinding
import com.zalvara.android.ui.profile.detail.data.GenderEnum
import com.zalvara.android.ui.profile.detail.data.getHimOrHer
import com.zalvara.android.ui.profile.detail.data.getHisOrHer
import com.tamilshaadi.android.R

class CannotMeetBottomSheet : BottomSheetDialogFragment() {

    companion object {
        /**
         * These keys must match the ones read in onCreateView; as fragment arguments they are
         * restored when the sheet is recreated.
         */
        fun newInstance(profileDisplayName: String, gender: String, timeSettings: String, hideTime: Boolean): CannotMeetBottomSheet {
            val cannotMeetBottomSheet = CannotMeetBottomSheet()
            val args = Bundle()
            args.putString("profile_name", profileDisplayName)
            args.putString("profile_gender", gender)
            args.putString("time_to_call", timeSettings)
            args.putBoolean("hide_time", hideTime)
            cannotMeetBottomSheet.arguments = args
            return cannotMeetBottomSheet
        }
    }

    /**
     * Held only in memory and not in the arguments, so after the fragment is recreated it stays
     * null until set again.
     */
    private var dismissCallback: (() -> Unit)? = null

    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is built, which is why it sits in onCreate and not
        // in onCreateView.
        setStyle(STYLE_NORMAL, R.style.Theme_Zalvara_BottomSheet_ZalvaraMeet)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CannotMeetBottomSheetBinding.inflate(inflater, container, false)

        val profileName = arguments?.getString("profile_name")
        val timeToCall = arguments?.getString("time_to_call")
        // Both this line and the next throw if the sheet was created without arguments; the next
        // one also throws if profile_gender is missing.
        val hideTime = arguments?.getBoolean("hide_time", false)!!
        val gender = arguments?.getString("profile_gender")!!
        val genderEnum = GenderEnum.getEnum(gender)

        val letHimOrHer = getString(R.string.let_him_or_her_know, genderEnum.getHimOrHer())
        val hisOrHer = getString(R.string.him_or_her_preferred_timing, genderEnum.getHisOrHer().capitalize())

        binding.tvDescription.text = letHimOrHer
        binding.tvDescription2.text = hisOrHer
        binding.tvHeading.text = getString(R.string.cant_meet_with_you, profileName)
        binding.tvSetting.text = timeToCall
        if (hideTime) {
            binding.groupTimeSettings.visibility = View.GONE
        } else {
            binding.groupTimeSettings.visibility = View.VISIBLE
        }
        binding.btnDismiss.setOnClickListener {
            // Unlike dismiss(), this does not throw when the host's state has already been saved;
            // onDismiss still runs the callback.
            dismissAllowingStateLoss()
        }
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after super for every dismissal, whether from the button, a swipe or a touch
        // outside.
        dismissCallback?.invoke()
    }
}
