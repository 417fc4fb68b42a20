package com.zalvara.android.ui.advanced_search.dataLayer.database

/** The lookup lists of the local database, by tag. */
enum class Pp_Tags {
    marital_status, religion, gotra, mother_tongue, ethnicity, country, photograph, children, education,
    education_area, working_with, industry, diet, smoke, drink, body_type, complexion, astro_profile,
    relationship, currency, manglik, income_range_from, income_range_to, residency_status
}
