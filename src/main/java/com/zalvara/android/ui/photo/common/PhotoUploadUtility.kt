package com.zalvara.android.ui.photo.common

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import com.zalvara.android.ui.photo.facebook.callback.FacebookPhotoCallbacks

/**
 * Starts a photo upload from the camera, the phone's gallery or Facebook, from [activity], whose
 * results the caller hands back: the camera's (request 100) to [cameraHelper], Facebook sign-in's
 * (64206) to [handleActivityResult]. Gallery (1003) and Facebook (1) uploads answer
 * [PhotoUploadActivity.RESULT_UPLOADED] when done.
 */
class PhotoUploadUtility(
    private val activity: AppCompatActivity,
    private val callbacks: PhotoUploadCallbacks,
    private val facebookCallbacks: FacebookPhotoCallbacks
) {
    interface PhotoUploadCallbacks {
        /** The source chosen: [THUMB_CAMERA], [THUMB_FACEBOOK] or [THUMB_GALLERY]. */
        fun onThumbTypeSelected(thumbType: Int)
    }

    private var cameraHelper: CameraHelper? = null
    private var facebookSource = ""
    private var facebookLabel = ""

    fun cameraHelper(): CameraHelper? = cameraHelper

    /** [profilePhoto]: the photo taken becomes the profile photo. */
    fun startCamera(source: String, label: String, profilePhoto: Boolean) {
        callbacks.onThumbTypeSelected(THUMB_CAMERA)
        cameraHelper = CameraHelper(activity, source, label, profilePhoto).also { it.start() }
    }

    fun startGallery(source: String, label: String) {
        callbacks.onThumbTypeSelected(THUMB_GALLERY)
        activity.startActivityForResult(PhotoUploadActivity.intent(activity, PhotoUploadActivity.MEDIUM_GALLERY, source, label), REQUEST_GALLERY)
    }

    /** Signs in to Facebook; the photos are imported once the sign-in's result comes back. */
    fun startFacebook(source: String, label: String) {
        callbacks.onThumbTypeSelected(THUMB_FACEBOOK)
        facebookSource = source
        facebookLabel = label
        activity.startActivityForResult(Intent(activity, FacebookActivity::class.java), FacebookSdk.getCallbackRequestCodeOffset())
    }

    /** After Facebook sign-in: imports the account's photos, or tells the caller there is nothing to import. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != FacebookSdk.getCallbackRequestCodeOffset()) return
        val photos = FacebookSdk.getPhotos()
        if (resultCode != Activity.RESULT_OK || photos.isEmpty()) return facebookCallbacks.onCancelled()
        activity.startActivityForResult(
            PhotoUploadActivity.intent(activity, PhotoUploadActivity.MEDIUM_FACEBOOK, facebookSource, facebookLabel, photos), REQUEST_FACEBOOK
        )
    }

    companion object {
        const val THUMB_CAMERA = 0
        const val THUMB_FACEBOOK = 1
        const val THUMB_GALLERY = 2
        const val REQUEST_FACEBOOK = 1
        const val REQUEST_GALLERY = 1003
    }
}
