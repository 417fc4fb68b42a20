package com.zalvara.android.data.network.soa_api.tracking.request.trackEvents

/** An event the app sends to the server: its name and parameters. */
data class EventBody(val event: String, val params: Map<String, String?>)
