package com.zalvara.android.ui.advanced_search.dataLayer.database

/** One value of a lookup list, with the text shown for it. */
class QueryResponseModel {
    var value: String? = null
    var display_value: String? = null
}
