package com.zalvara.android.ui.chat.meet.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.justadeveloper96.permissionhelper.PermissionHelper
import com.justadeveloper96.permissionhelper.listeners.PermissionListener

/** What Meet needs from Android: the camera and the microphone. */
val MEET_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

object ZalvaraMeetPermissionHandler {
    private const val REQUEST_CODE = 4201

    /** Asks Android, through the screen's permission helper, for those Meet lacks; [listener] hears the outcome. */
    fun requestSdkPermissions(permissionHelper: PermissionHelper, listener: PermissionListener) {
        permissionHelper.setListener(object : PermissionHelper.Listener, PermissionListener by listener {})
        permissionHelper.requestPermissions(MEET_PERMISSIONS, REQUEST_CODE)
    }
}

fun Context.checkAllMeetPermissionsGranted(): Boolean =
    MEET_PERMISSIONS.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }

fun Context.toDp(dp: Int): Float = dp * resources.displayMetrics.density
