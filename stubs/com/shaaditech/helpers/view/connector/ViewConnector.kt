package com.shaaditech.helpers.view.connector

/** Stand-in for the in-house helpers library (not published): the connector under the name the chat screens use. */
typealias ViewConnector<S, E> = ViewModelConnector<S, E>
