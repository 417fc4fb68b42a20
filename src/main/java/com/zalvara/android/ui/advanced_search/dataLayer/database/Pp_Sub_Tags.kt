package com.zalvara.android.ui.advanced_search.dataLayer.database

/** Lists that hang under a parent value (caste under religion, …) or, for income, the US-dollar ranges. */
enum class Pp_Sub_Tags { caste, state, district, occupation, fromusd, tousd }
