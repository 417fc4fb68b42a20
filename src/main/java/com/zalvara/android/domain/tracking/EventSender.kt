/*
 * Posts one event body for a member through the profile page API and turns the outcome into a
 * Resource: success with no data, an error built from the response, or the exception's message.
 */
package com.zalvara.android.domain.tracking

import android.content.Context
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.network.soa_api.profile.ProfilePageAPI
import com.zalvara.android.data.network.soa_api.tracking.request.trackEvents.EventBody
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.utils.ZalvaraUtils

/** Sends the app's events to the server, waiting for the answer: call it off the main thread. */
class EventSender(private val context: Context) {
    fun send(memberShipId: String, body: EventBody): Resource<Unit> = try {
        // The member id travels in the memberlogin header, not in the body.
        val response = BaseAPI.create(context, ProfilePageAPI::class.java).event(mapOf("memberlogin" to memberShipId), body).execute()
        if (response.isSuccessful) Resource.success(Unit) else Resource.error(ZalvaraUtils.getErrorResponseData(response))
    } catch (e: Exception) {
        // Network failures also end here, as an error whose message may be null.
        Resource.error(e.message)
    }
}
