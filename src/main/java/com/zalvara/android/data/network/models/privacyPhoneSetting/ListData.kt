package com.zalvara.android.data.network.models.privacyPhoneSetting

/** One choice of who may see the member's phone number. */
class ListData(val id: String, val text: String, var isSelected: Boolean = false)
