package com.zalvara.android.ui.chat.chat.data.message

/** Receives the chat messages that arrive over the realtime connection. */
abstract class OnMessageReceiver {
    abstract fun onMessageRecieved(sender: String?, message: String?)
}
