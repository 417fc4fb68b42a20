package com.zalvara.android.data.network.soa_api.matches

import com.zalvara.android.repo.profile.data.PagingData
import com.zalvara.android.ui.profile.detail.data.Profile
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The member's lists of matches, page by page, and what a match's card asks of the server. */
interface MatchesAPI {
    /** [type]: a ProfileTypeConstants name. */
    @GET("matches/{type}")
    fun matches(@HeaderMap headers: Map<String, String>, @Path("type") type: String, @Query("page") page: Int): Call<PagingData>

    /** One profile of the lists as it now stands. */
    @GET("matches/profile/{profileId}")
    fun profile(@HeaderMap headers: Map<String, String>, @Path("profileId") profileId: String): Call<Profile>

    /** Asks a member without a photo to add one; answers the profile as it now stands. */
    @POST("photo_request/{profileId}")
    fun requestPhoto(@HeaderMap headers: Map<String, String>, @Path("profileId") profileId: String): Call<Profile>

    /** Reports a member for misuse with the report screen's details. */
    @POST("report/{profileId}")
    fun report(@HeaderMap headers: Map<String, String>, @Path("profileId") profileId: String, @Body details: Map<String, String>): Call<ReportSOA>
}

data class ReportSOA(val message: String?)
