package com.zalvara.android.ui.profile.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The member's profile data as the profile screens share it. */
class ProfileRepository {
    private val horoscopeAddedEvents = MutableLiveData<Boolean>()

    /** True once the member added a horoscope, for the profile screens to refresh. */
    val horoscopeAdded: LiveData<Boolean> get() = horoscopeAddedEvents

    fun onHoroscopeAdded() {
        horoscopeAddedEvents.postValue(true)
    }
}
