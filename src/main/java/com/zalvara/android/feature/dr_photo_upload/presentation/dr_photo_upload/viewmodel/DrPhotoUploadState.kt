package com.zalvara.android.feature.dr_photo_upload.presentation.dr_photo_upload.viewmodel

/** The photo upload card's state: whether a photo was uploaded from it. */
data class DrPhotoUploadState(val photoUploaded: Boolean)

/** One-off messages of the photo upload card; it has none yet. */
sealed class DrPhotoUploadEventMessage
