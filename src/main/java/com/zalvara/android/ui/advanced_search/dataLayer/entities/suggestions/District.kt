package com.zalvara.android.ui.advanced_search.dataLayer.entities.suggestions

import java.io.Serializable

/** A suggested district with the state and country it lies in. */
class District(val country: String, val state: String, val value: String) : Serializable
