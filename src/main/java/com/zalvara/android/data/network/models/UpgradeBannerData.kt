package com.zalvara.android.data.network.models

/** An upgrade banner row: the title is the tappable part, the subtitle follows it. */
data class UpgradeBannerData(val title: String, val subtitle: String)
