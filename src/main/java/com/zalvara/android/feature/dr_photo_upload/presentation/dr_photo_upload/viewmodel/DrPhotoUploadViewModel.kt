package com.zalvara.android.feature.dr_photo_upload.presentation.dr_photo_upload.viewmodel

import com.shaaditech.helpers.viewmodel.BaseViewModel

/** Keeps whether the card's view was tracked and whether a photo was uploaded from it. */
class DrPhotoUploadViewModel : BaseViewModel<DrPhotoUploadState, DrPhotoUploadEventMessage>(DrPhotoUploadState(photoUploaded = false)) {
    private var viewEventTracked = false

    fun isViewEventTracked(): Boolean = viewEventTracked

    fun onViewEventTracked() {
        viewEventTracked = true
    }

    fun onPhotoUploadSuccess() = setState(DrPhotoUploadState(photoUploaded = true))
}
