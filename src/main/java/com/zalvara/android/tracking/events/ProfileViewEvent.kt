/*
 * Builds the "profile_view" EventBody from Params, putting each field under its evt_ref, evt_loc,
 * member_login or contacts_status key; a null field goes in as a null value.
 */
package com.zalvara.android.tracking.events

import com.zalvara.android.data.network.soa_api.tracking.request.trackEvents.EventBody

/** The event that a member viewed a profile's page. */
class ProfileViewEvent {
    class Params(val evtReferrer: String?, val evtLoc: String?, val memberLogin: String, val contactsStatus: String?)

    companion object {
        fun toEventBody(params: Params) = EventBody(
            "profile_view",
            mapOf("evt_ref" to params.evtReferrer, "evt_loc" to params.evtLoc, "member_login" to params.memberLogin, "contacts_status" to params.contactsStatus)
        )
    }
}
