package com.zalvara.android.tracking

/** Where a member was sent to the payment plans from. */
class ReferralData(
    val category: String?,
    val subCategory: String?,
    val eventClickOn: String?,
    val viaSource: String?,
    val profileId: String?,
    val extra: String?,
    val journey: EventJourney?,
    val data: Any?
)
