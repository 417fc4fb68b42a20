package com.zalvara.android.ui.payment.pp2_modes

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A UPI app on the phone: its label, package and icon address. */
@Parcelize
data class UpiAppDetails(val appName: String, val appPackage: String, val iconUrl: String?) : Parcelable
