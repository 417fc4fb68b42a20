package com.zalvara.android.data.network.soa_api.profile

import com.zalvara.android.ui.profile.detail.data.Profile
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path

/** A member's profile as the signed-in member sees it. */
interface ProfileAPI {
    @GET("profile/{profileId}")
    fun profile(@HeaderMap headers: Map<String, String>, @Path("profileId") profileId: String): Call<Profile>
}
