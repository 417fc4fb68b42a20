package com.shaaditech.helpers.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Stand-in for the in-house helpers library (not published): a view model with a state and one-off events. */
abstract class BaseViewModel<S, E>(initialState: S) : ViewModel() {
    private val stateData = MutableLiveData(initialState)
    private val eventData = MutableLiveData<E>()
    val state: LiveData<S> get() = stateData
    val events: LiveData<E> get() = eventData

    protected fun setState(state: S) {
        stateData.value = state
    }

    protected fun sendEvent(event: E) {
        eventData.value = event
    }
}
