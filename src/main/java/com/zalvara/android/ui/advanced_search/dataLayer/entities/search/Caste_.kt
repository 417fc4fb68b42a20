package com.zalvara.android.ui.advanced_search.dataLayer.entities.search

import java.io.Serializable

/** A chosen community with the religion it belongs to. */
class Caste_ : Serializable {
    var caste: String? = null
    var religion: String? = null
}
