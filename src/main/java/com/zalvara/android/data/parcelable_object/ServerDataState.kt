package com.zalvara.android.data.parcelable_object

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** Where a profile page's list comes from: its table ([dbType]), panel ([source]) and position. */
@Parcelize
class ServerDataState(
    @JvmField var dbType: Int = 0,
    @JvmField var position: Int = 0,
    @JvmField var source: Int = 0,
    @JvmField var sourceSubType: Int = 0,
    @JvmField var profileId: String? = null,
    @JvmField var type: Int = 0,
    @JvmField var profileViewed: Boolean = false
) : Parcelable
