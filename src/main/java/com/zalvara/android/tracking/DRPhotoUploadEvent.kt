/*
 * Names the photo upload card's tracked events: viewed, success, and one per upload source.
 */
package com.zalvara.android.tracking

/** The photo upload card's events. */
@Suppress("EnumEntryName")
enum class DRPhotoUploadEvent {
    dr_photo_upload_viewed,
    dr_photo_upload_success,
    dr_photo_upload_from_camera,
    dr_photo_upload_from_facebook,
    dr_photo_upload_from_gallery
}
