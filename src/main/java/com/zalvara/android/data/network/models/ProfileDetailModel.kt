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
}
