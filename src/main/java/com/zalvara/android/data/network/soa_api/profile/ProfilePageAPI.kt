package com.zalvara.android.data.network.soa_api.profile

import com.zalvara.android.data.network.models.MiniProfileData
import com.zalvara.android.data.network.models.ProfileDetailModel
import com.zalvara.android.data.network.soa_api.relationship.RelationshipSOA
import com.zalvara.android.data.network.soa_api.tracking.request.trackEvents.EventBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The profile page: a member's full profile, the page's own actions, paged lists of profiles and events. */
interface ProfilePageAPI {
    @GET("profile_page/{profileId}")
    fun profile(@HeaderMap headers: Map<String, String>, @Path("profileId") profileId: String): Call<ProfileDetailModel>

    /** [action]: shortlist, unshortlist, ignore, unblock or photo_password. */
    @POST("profile_page/{profileId}/{action}")
    fun act(@HeaderMap headers: Map<String, String>, @Path("profileId") profileId: String, @Path("action") action: String): Call<RelationshipSOA>

    /** The list [name] (e.g. "shortlisted") from its entry [from] on. */
    @GET("profile_list/{name}")
    fun list(@HeaderMap headers: Map<String, String>, @Path("name") name: String, @Query("from") from: Int): Call<ProfileList>

    @POST("events")
    fun event(@HeaderMap headers: Map<String, String>, @Body body: EventBody): Call<Void>
}

class ProfileList(val profiles: List<MiniProfileData>?)
