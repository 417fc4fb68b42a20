package com.zalvara.android.data.network.models

import java.io.Serializable

/** A member's full profile as the profile page loads it. */
class ProfileDetailModel : Serializable {
    var data: Data? = null

    class Data : Serializable {
        var profileData: ProfileData? = null
        var pending_request_received: PendingRequests? = null
    }

    /** The requests the profile received from the viewer and hasn't answered, "Y" or "N". */
    class PendingRequests : Serializable {
        var photo: String? = null
        var photo_password: String? = null
        var contact_details: String? = null
    }
}

/** The profile's own data on its page. */
class ProfileData : Serializable {
    var memberlogin: String? = null
    var gender: String? = null
    var profilehidden: String? = null
    var photograph_status: String? = null
    var photograph_small_img_path: String? = null
    var isSignatureProfile: Boolean = false
    var display_name: String? = null
    /** The viewer's relationship with the profile, a RelationshipStatus name; [status_message] says why a profile is hidden. */
    var contacts_status: String? = null
    var status_message: String? = null
    /** "Y" while the viewer may shortlist the profile, "N" once shortlisted. */
    var maybe_action: String? = null
    var age: Int = 0
    /** In inches. */
    var height: Int = 0
    var city: String? = null
    var mother_tongue: String? = null
    var caste: String? = null
    var profession: String? = null
    var online: String? = null
    var photos: List<String>? = null
    var about: String? = null
    var family: String? = null
    var education: String? = null
    var career: String? = null
    var lifestyle: String? = null
    var partner_preference: String? = null
}
