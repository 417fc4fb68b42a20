package com.zalvara.android.ui.advanced_search.dataLayer.entities.suggestions

import java.io.Serializable

/** A suggested community: its value and religion. */
class Caste(val value: String, val religion: String) : Serializable
