package com.shaaditech.helpers.view

/** Stand-in for the in-house helpers library (not published): a view that shows states and events. */
interface BaseView<S, E> {
    fun render(state: S)

    fun onEvent(event: E)
}
