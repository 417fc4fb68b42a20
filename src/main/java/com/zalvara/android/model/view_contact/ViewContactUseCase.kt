/*
 * Wraps ViewContactAPI's view-contact and request-contact calls. Both are enqueued with the
 * member's current headers and report a Resource through one shared callback adapter.
 * errorLabelMapping turns the server's short codes into localized header and message strings.
 */
package com.zalvara.android.model.view_contact

import android.content.Context
import com.zalvara.android.R
import com.zalvara.android.data.Dao.ErrorLabelMapping
import com.zalvara.android.data.network.models.ViewContactSOA
import com.zalvara.android.data.network.models.ViewContactSOA.Status.MessageShortCodes
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.network.soa_api.view_contact.ViewContactAPI
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.model.relationship.MetaKey
import com.zalvara.android.ui.profile.detail.data.GenderEnum
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Asks the server for a profile's contact details; the server decides what the member may see. */
class ViewContactUseCase(private val context: Context) {
    private val api = BaseAPI.create(context, ViewContactAPI::class.java)
    /**
     * As a getter, this rereads preferences on every call, so a changed session is picked up
     * without a new instance.
     */
    private val headers get() = BaseAPI.getHeader(PreferenceUtil.getInstance(context))

    data class ContactInformation(
        val visibilityType: VisibilityType,
        val gender: GenderEnum,
        val mobile: String,
        val email: String
    ) {
        enum class VisibilityType { VISIBLE, HIDDEN, PROFILE_CONTACTS_NOT_VERIFIED, VISIBLE_ON_ACCEPT }
    }

    data class GeneralInformation(
        val profileDisplayName: String?,
        val profileCreatedBy: String?,
        val availableContactStat: String
    )

    /**
     * The query is the journey's tracking parameters plus filtered_member as "true" or "false"; a
     * tracking key of the same name is overwritten by it.
     */
    fun viewContact(profileId: String, metaKey: MetaKey, isFilteredMember: Boolean, result: (Resource<ViewContactSOA>) -> Unit) =
        api.viewContact(headers, profileId, metaKey.eventJourney.trackingParams() + ("filtered_member" to isFilteredMember.toString()))
            .enqueue(callback(result))

    fun requestContact(profileId: String, result: (Resource<ViewContactSOA>) -> Unit) =
        api.requestContact(headers, profileId).enqueue(callback(result))

    /** The header and message the app shows for an error code. */
    fun errorLabelMapping(code: MessageShortCodes): ErrorLabelMapping {
        /**
         * This when is an expression with no else, so it covers all three codes, and a new code
         * won't compile here until it gets strings.
         */
        val (header, message) = when (code) {
            MessageShortCodes.NOT_PREMIUM -> R.string.view_contact_not_premium_header to R.string.view_contact_not_premium
            MessageShortCodes.CONTACT_LIMIT_REACHED -> R.string.view_contact_limit_header to R.string.view_contact_limit
            MessageShortCodes.MEMBER_FILTERED -> R.string.view_contact_filtered_header to R.string.view_contact_filtered
        }
        return ErrorLabelMapping(context.getString(header), context.getString(message))
    }

    private fun callback(result: (Resource<ViewContactSOA>) -> Unit) = object : Callback<ViewContactSOA> {
        // A non-2xx answer becomes an error with the HTTP status message, not the body, and a
        // successful body may be null.
        override fun onResponse(call: Call<ViewContactSOA>, response: Response<ViewContactSOA>) =
            result(if (response.isSuccessful) Resource.success(response.body()) else Resource.error(response.message()))

        // Network and conversion failures land here, with the throwable's message, which may be
        // null.
        override fun onFailure(call: Call<ViewContactSOA>, t: Throwable) = result(Resource.error(t.message))
    }
}
