package com.zalvara.android.data.network.soa_api.inbox

import com.zalvara.android.ui.inbox.received.revamp.InboxOption
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The member's inbox listings (received, filtered out, accepted, expiring requests) and accepting all expiring ones. */
interface InboxAPI {
    /** [type] is a ProfileTypeConstants name; [filter] one of the listing's filter keys. */
    @GET("inbox/{type}")
    fun listing(
        @HeaderMap headers: Map<String, String>,
        @Path("type") type: String,
        @Query("filter") filter: String,
        @Query("page") page: Int
    ): Call<InboxListing>

    @POST("inbox/{type}/accept_all")
    fun acceptAll(@HeaderMap headers: Map<String, String>, @Path("type") type: String, @Body body: Map<String, String>): Call<InboxListing>
}

/** One page of a listing: its [profiles]' ids, and whether [more] pages follow. */
data class InboxListing(val title: String?, val count: Int, val filters: List<InboxOption>?, val profiles: List<String>?, val more: Boolean)
