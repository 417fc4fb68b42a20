package com.shaaditech.helpers.view

/** Stand-in for the in-house helpers library (not published): the library's view of states and events under the names the chat screens use. */
typealias StateView<S, E> = BaseView<S, E>

typealias MviView<S, E> = BaseView<S, E>
