package com.zalvara.android.snowplowforked.tracker.storage

import android.content.Context

/** The ids already tracked for each kind of event, so an event is sent once an id. */
class TrackingPreference private constructor(context: Context) {
    private val preferences = context.getSharedPreferences("tracking_preference", Context.MODE_PRIVATE)

    private fun ids(key: String) = preferences.getStringSet(key, null).orEmpty()

    fun contains(key: String, value: String?) = value in ids(key)

    fun add(key: String, value: String?) {
        if (value != null) preferences.edit().putStringSet(key, ids(key) + value).apply()
    }

    fun clear(key: String) = preferences.edit().remove(key).apply()

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = TrackingPreference(context.applicationContext)
    }
}
