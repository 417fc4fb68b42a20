package com.zalvara.android.data.network.soa_api.view_contact

import com.zalvara.android.data.network.models.ViewContactSOA
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

/** Viewing a profile's contact details (a counted, paid view) and asking the profile for them. */
interface ViewContactAPI {
    @POST("view_contact/{profileId}")
    fun viewContact(
        @HeaderMap headers: Map<String, String>,
        @Path("profileId") profileId: String,
        @Body body: Map<String, String>
    ): Call<ViewContactSOA>

    @POST("view_contact/{profileId}/request")
    fun requestContact(@HeaderMap headers: Map<String, String>, @Path("profileId") profileId: String): Call<ViewContactSOA>
}
