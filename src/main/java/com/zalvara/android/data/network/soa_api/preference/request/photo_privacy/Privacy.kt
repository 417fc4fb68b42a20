package com.zalvara.android.data.network.soa_api.preference.request.photo_privacy

/** Privacy values to change; only those set are sent. */
class Privacy {
    var phone: String? = null
}
