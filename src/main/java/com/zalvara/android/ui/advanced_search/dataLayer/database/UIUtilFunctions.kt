package com.zalvara.android.ui.advanced_search.dataLayer.database

/** The rows a picker puts in front of the looked-up values. */
class UIUtilFunctions {
    fun addSelectAllModel() = model("Select All")

    fun addDoesntMatterModel() = model("Doesn't Matter")

    private fun model(text: String) = QueryResponseModel().apply { value = text; display_value = text }
}
