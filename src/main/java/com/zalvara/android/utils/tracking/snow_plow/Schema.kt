package com.zalvara.android.utils.tracking.snow_plow

/** The schemas events are sent under. */
@Suppress("EnumEntryName")
enum class Schema {
    schema_photo_upload, generic_project_tracking_schema
}
