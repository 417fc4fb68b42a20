package com.zalvara.android.feature.dr_photo_upload.presentation.dr_photo_upload.fragment

/** What the photo upload card shows: the member's gender (its placeholder) and name. */
data class DrPhotoUploadViewData(val isMale: Boolean, val contactName: String?)
