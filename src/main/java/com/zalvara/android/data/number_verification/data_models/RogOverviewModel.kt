package com.zalvara.android.data.number_verification.data_models

import com.google.gson.annotations.SerializedName

/** The server's word on a completed registration: a stop page to show, or a login token. */
class RogOverviewModel(@SerializedName("rog_overview_data") val rogOverviewData: RogOverviewData?)

class RogOverviewData(
    @SerializedName("stop_page") val stopPage: String?,
    @SerializedName("do_login") val doLogin: String?
)
