/*
 * Records, for each action key, the set of ids already tracked, in the private shared preferences
 * file "tracking_preference", through one process-wide instance.
 */
package com.zalvara.android.snowplowforked.tracker.store

import android.content.Context

/** The profiles already tracked for each action, so that each is sent once. */
class TrackingPreference private constructor(context: Context) {
    private val preferences = context.getSharedPreferences("tracking_preference", Context.MODE_PRIVATE)

    @Synchronized
    fun addTrackedId(action: String, id: String) {
        // Stores a new set of the old ids plus id, so an id already present leaves it unchanged;
        // @Synchronized keeps two concurrent adds from losing one.
        preferences.edit().putStringSet(action, getTrackedIds(action) + id).apply()
    }

    @Synchronized
    fun getTrackedIds(action: String): Set<String> = preferences.getStringSet(action, null).orEmpty().toSet()

    companion object {
        @Volatile
        private var instance: TrackingPreference? = null

        @JvmStatic
        fun getInstance(context: Context): TrackingPreference =
            instance ?: synchronized(this) { instance ?: TrackingPreference(context.applicationContext).also { instance = it } }
    }
}
