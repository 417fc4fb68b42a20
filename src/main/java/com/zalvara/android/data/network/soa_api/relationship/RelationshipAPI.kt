package com.zalvara.android.data.network.soa_api.relationship

import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

/** Where the member stands with a profile, and the actions on interests that change it. */
interface RelationshipAPI {
    @GET("relationship/{profileId}")
    fun relationship(@HeaderMap headers: Map<String, String>, @Path("profileId") profileId: String): Call<RelationshipSOA>

    /** [action]: connect, accept, decline, remind, cancel, delete or block. */
    @POST("relationship/{profileId}/{action}")
    fun act(
        @HeaderMap headers: Map<String, String>,
        @Path("profileId") profileId: String,
        @Path("action") action: String,
        @Body body: Map<String, String>
    ): Call<RelationshipSOA>
}

/** The relationship after a load or an action; [status] is a RelationshipStatus name. */
data class RelationshipSOA(
    @SerializedName("profile_id") val profileId: String?,
    @SerializedName("display_name") val displayName: String?,
    val status: String?,
    val message: String?
)
