package com.zalvara.android.ui.profile.detail

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.network.soa_api.profile.ProfileAPI
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.data.retrofitwrapper.toLiveData
import com.zalvara.android.ui.profile.detail.data.Profile

/** The member's profile data as the profile screens share it, and other members' profiles from the server. */
class ProfileRepository(private val context: Context) {
    private val horoscopeAddedEvents = MutableLiveData<Boolean>()

    /** True once the member added a horoscope, for the profile screens to refresh. */
    val horoscopeAdded: LiveData<Boolean> get() = horoscopeAddedEvents

    fun onHoroscopeAdded() {
        horoscopeAddedEvents.postValue(true)
    }

    fun fetchProfileById(id: String): LiveData<Resource<Profile>> =
        BaseAPI.create(context, ProfileAPI::class.java).profile(BaseAPI.getHeader(PreferenceUtil.getInstance(context)), id).toLiveData()
}
