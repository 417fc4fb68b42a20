package com.zalvara.android.ui.chat.member_chat

import androidx.fragment.app.Fragment
import com.justadeveloper96.helpers.ToastHelper
import com.justadeveloper96.helpers.arch.Status
import com.justadeveloper96.permissionhelper.listeners.PermissionListener
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.view.ChatListItem
import com.zalvara.android.ui.base.EventJourneyFragment
import com.zalvara.android.ui.chat.CannotMeetBottomSheet
import com.zalvara.android.ui.chat.meet.GetProfilesForCall
import com.zalvara.android.ui.chat.meet.IZalvaraMeetRepo
import com.zalvara.android.ui.chat.meet.utils.ZalvaraMeetPermissionHandler
import com.zalvara.android.ui.chat.meet.utils.checkAllMeetPermissionsGranted

/**
 * Starts a Meet call with [item]'s profile. Without the camera and microphone it asks Android for
 * them first ([onPermissionGranted] on a grant, then goes on). The server then says whether the
 * call can be made: a member whose plan has no calls gets [onPremiumPitch], a profile without
 * Meet the cannot-meet sheet; else the call starts and [onSuccess] follows.
 */
fun launchMeetCall(
    fragment: Fragment, item: ChatListItem, getProfilesForCall: GetProfilesForCall, repo: IZalvaraMeetRepo,
    onSuccess: () -> Unit, onPremiumPitch: () -> Unit, onPermissionGranted: () -> Unit
) {
    if (!fragment.requireContext().checkAllMeetPermissionsGranted()) {
        val helper = (fragment as? EventJourneyFragment<*>)?.permissionHelper ?: return
        ZalvaraMeetPermissionHandler.requestSdkPermissions(helper, object : PermissionListener {
            override fun onPermissionGranted(requestCode: Int) {
                onPermissionGranted()
                launchMeetCall(fragment, item, getProfilesForCall, repo, onSuccess, onPremiumPitch, onPermissionGranted)
            }

            override fun onPermissionRejectedManyTimes(rejectedPerms: List<String>, requestCode: Int) {}
        })
        return
    }
    getProfilesForCall(item.profileId) { result ->
        val call = result.data
        if (!fragment.isAdded) return@getProfilesForCall
        when {
            result.status != Status.SUCCESS || call == null -> ToastHelper.show(fragment.context, result.message.orEmpty())
            call.refusal == NOT_PREMIUM -> onPremiumPitch()
            call.refusal == CANNOT_MEET -> CannotMeetBottomSheet.newInstance(call.displayName, call.gender, call.callTime.orEmpty(), call.callTime == null)
                .show(fragment.childFragmentManager, "cannot_meet")
            else -> {
                repo.launchCall(fragment.requireContext(), call)
                onSuccess()
            }
        }
    }
}

private const val NOT_PREMIUM = "NOT_PREMIUM"
private const val CANNOT_MEET = "CANNOT_MEET"
