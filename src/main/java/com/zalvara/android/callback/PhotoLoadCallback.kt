package com.zalvara.android.callback

/** Told how the loading of a card's photo goes. */
interface PhotoLoadCallback {
    fun onLoadStart() {}
    fun onError()
    fun onSuccess()
}
