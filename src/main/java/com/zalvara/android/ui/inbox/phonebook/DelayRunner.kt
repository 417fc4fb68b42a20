package com.zalvara.android.ui.inbox.phonebook

import android.os.Handler
import android.os.Looper

/** Runs a block on the main thread after a delay. */
object DelayRunner {
    private val handler = Handler(Looper.getMainLooper())

    fun delay(ms: Long, block: () -> Unit) {
        handler.postDelayed(block, ms)
    }

    fun runDelayed(ms: Long, block: () -> Unit) = delay(ms, block)
}

fun runAfterDelay(ms: Long, block: () -> Unit) = DelayRunner.delay(ms, block)
