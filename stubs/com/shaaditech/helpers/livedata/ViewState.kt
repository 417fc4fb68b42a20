package com.shaaditech.helpers.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

/**
 * Stand-in for the in-house helpers library (not published): a view's state from a live data,
 * handed on only when it changes.
 */
fun <T> LiveData<T>.asViewState(): LiveData<T> = Transformations.distinctUntilChanged(this)
