package com.zalvara.android.data.number_verification

import com.google.gson.annotations.SerializedName

/** A mobile number to send a PIN to or to store: code (e.g. "+91"), number and country. */
class RequestDataModel(
    @SerializedName("country_code") val countryCode: String?,
    @SerializedName("pin") val pin: String,
    @SerializedName("mobile") val mobile: String?,
    @SerializedName("country") val country: String?
)
