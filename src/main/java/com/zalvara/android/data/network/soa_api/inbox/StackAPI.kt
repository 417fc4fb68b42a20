package com.zalvara.android.data.network.soa_api.inbox

import com.zalvara.android.data.network.models.UpgradeBannerData
import com.zalvara.android.ui.profile.detail.data.Profile
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.Query

/** The quick-response stack's requests, the members the member accepted, and the requests about to expire. */
interface StackAPI {
    /** [group]: received or filtered; the ids that come after [after] in it (from its start when null). */
    @GET("stack/{group}")
    fun page(@HeaderMap headers: Map<String, String>, @Path("group") group: String, @Query("after") after: String?): Call<StackPage>

    @GET("stack/accepted")
    fun accepted(@HeaderMap headers: Map<String, String>): Call<AcceptedProfiles>

    @GET("stack/expiring")
    fun expiring(@HeaderMap headers: Map<String, String>): Call<ExpiringProfiles>
}

/** One page of a group: its [profiles]' ids, how many wait from this page on ([count]), and whether [more] follow. */
data class StackPage(val count: Int, val profiles: List<String>?, val more: Boolean)

/** The members whose requests the member accepted, with the banner shown above them. */
data class AcceptedProfiles(val profiles: List<Profile>?, val banner: UpgradeBannerData?)

/** The requests that expire soon, soonest first: who sent each, their photo (or "placeholder") and whether it expires today. */
data class ExpiringProfiles(val profiles: List<ExpiringProfile>?)

data class ExpiringProfile(val id: String, val image: String, val today: Boolean)
