package com.shaaditech.helpers.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Stand-in for the in-house helpers library (not published): a view model with a state and one-off events. */
abstract class BaseViewModel<S, E>(initialState: S) : ViewModel() {
    private val stateData = MutableLiveData(initialState)
    private val eventData = MutableLiveData<E?>()
    val state: LiveData<S> get() = stateData
    val events: LiveData<E?> get() = eventData

    protected fun setState(state: S) {
        stateData.value = state
    }

    /** A one-off event: it reaches the views connected now and is not replayed to one that connects later. */
    protected fun sendEvent(event: E) {
        eventData.value = event
        eventData.value = null
    }
}
