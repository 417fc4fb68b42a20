package com.zalvara.android.ui.photo

/** Builds the photo upload events sent to the photo upload schema. */
class PhotoUploadTracker {
    fun buildEvent(name: String, medium: String = ""): Map<String, String> =
        if (medium.isEmpty()) mapOf("event_name" to name) else mapOf("event_name" to name, "medium" to medium)
}
