package com.zalvara.android.utils

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** Where a member came to the payment plans from, handed to them with the intent. */
@Parcelize
data class PaymentReferralModel(
    val category: String?,
    val subCategory: String?,
    val eventClickOn: String?,
    val viaSource: String?,
    val extra: String?
) : Parcelable
