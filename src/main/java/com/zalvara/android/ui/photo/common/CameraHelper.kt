/*
 * Starts the camera for request 100. Once the host hands the result back, it compresses the
 * returned bitmap to JPEG, uploads it through PhotoUploadRepository and toasts the server's
 * message.
 */
package com.zalvara.android.ui.photo.common

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.util.Base64
import android.widget.Toast
import java.io.ByteArrayOutputStream

/** Takes a photo with the phone's camera and uploads it. */
class CameraHelper(private val activity: Activity, private val source: String, private val label: String, private val profilePhoto: Boolean) {
    /**
     * With no output location given, the camera app returns only a small bitmap in the result's
     * data extra.
     */
    fun start() = activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)

    /** Uploads the photo the camera returned; throws when it returned none. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results of other requests are ignored, so the host can forward all of them here.
        if (requestCode != REQUEST_CAMERA) return
        @Suppress("DEPRECATION")
        val photo = data?.extras?.get("data") as? Bitmap ?: throw IllegalStateException("The camera returned no photo")
        val jpeg = ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        // The upload flag is ignored; only the message is shown.
        PhotoUploadRepository(activity).upload("camera", source, label, profilePhoto, listOf(Base64.encodeToString(jpeg, Base64.NO_WRAP))) { _, message ->
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val REQUEST_CAMERA = 100
    }
}
