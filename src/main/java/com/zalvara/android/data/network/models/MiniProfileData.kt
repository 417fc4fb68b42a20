/*
 * Holds a list entry. MiniProfileDataDao writes it with Gson as the row's DATA JSON and reads it
 * back the same way. It finds the rows to overwrite by memberlogin.
 */
package com.zalvara.android.data.network.models

import java.io.Serializable

/** A profile as the lists keep it: who it is, its photos, and where the member stands with it ("Y"/"N" flags). */
class MiniProfileData : Serializable {
    /**
     * insertInTx uses this as the MEMBERLOGIN match for replacing rows.
     */
    var memberlogin: String? = null
    var display_name: String? = null
    var username: String? = null
    var gender: String? = null
    var se: String? = null
    var contacts_status: String? = null
    var profilehidden: String? = null
    var no_action: String? = null
    var maybe_action: String? = null
    var can_send_reminder: String? = null
    var can_cancel: String? = null
    var action: String? = null
    var membershipTag: String? = null
    var unified_actiondate_ts: String? = null
    var status_message: String? = null
    var deeplink_action: String? = null
    var evtReferrer: String? = null
    var viewed: String? = null
    var photograph_status: String? = null
    var photograph_small_img_path: String? = null
    var photograph_medium_img_path: String? = null
    var photograph_semi_large_img_path: String? = null
    /**
     * Gson builds this through its no-argument constructor, so both flags stay false when the JSON
     * lacks them.
     */
    var signatureProfile: Boolean = false
    var isMaskNewProfile: Boolean = false
}
