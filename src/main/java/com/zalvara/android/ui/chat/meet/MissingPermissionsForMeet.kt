package com.zalvara.android.ui.chat.meet

import android.view.View
import android.view.ViewGroup
import com.justadeveloper96.permissionhelper.PermissionHelper
import com.justadeveloper96.permissionhelper.listeners.PermissionListener
import com.zalvara.android.R
import com.zalvara.android.ui.chat.meet.utils.ZalvaraMeetPermissionHandler
import com.zalvara.android.ui.chat.meet.utils.checkAllMeetPermissionsGranted

/** The card that asks for the camera and microphone Meet lacks; it comes up shortly after the screen. */
class MissingPermissionsForMeet {
    fun showWithDelay(container: ViewGroup) {
        container.postDelayed({ container.visibility = View.VISIBLE }, SHOW_DELAY_MS)
    }

    companion object {
        const val SHOW_DELAY_MS = 500L
    }
}

/**
 * Sets up the card in [container] when Android reports Meet's permissions missing, else returns
 * null. Its button asks Android for them; once granted, Meet is set up and the card goes.
 */
fun setUpMissingPermissionView(
    permissionHelper: PermissionHelper, container: ViewGroup, manager: IZalvaraMeetManager, state: MeetPermissionState
): MissingPermissionsForMeet? {
    if (container.context.checkAllMeetPermissionsGranted()) {
        state.setPermissionGranted(true)
        return null
    }
    container.findViewById<View>(R.id.btn_meet_permissions).setOnClickListener {
        ZalvaraMeetPermissionHandler.requestSdkPermissions(permissionHelper, object : PermissionListener {
            override fun onPermissionGranted(requestCode: Int) {
                manager.initialize()
                state.setPermissionGranted(true)
                container.visibility = View.GONE
            }

            override fun onPermissionRejectedManyTimes(rejectedPerms: List<String>, requestCode: Int) {}
        })
    }
    return MissingPermissionsForMeet()
}
