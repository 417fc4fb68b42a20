package com.zalvara.android.ui.custom

/** Receives the time picked, as "hh:mm AM" or "hh:mm PM". */
fun interface OnTimePickerListener {
    fun onTimePicked(time: String)
}
