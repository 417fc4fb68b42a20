package com.zalvara.android.ui.chat.chat.data.connection

import com.zalvara.android.ui.chat.chat.data.message.OnMessageReceiver

/**
 * The realtime chat connection: the screen shown registers the receiver of arriving messages, and
 * the member's typing is told through it. The server here speaks HTTP only, so no message arrives
 * this way: the chat screens load conversations from it.
 */
class ConnectionManager private constructor() {
    private var receiver: OnMessageReceiver? = null

    /** The profile the member is typing to, if any. */
    var typingTo: String? = null
        private set

    fun setListner(receiver: OnMessageReceiver?) {
        this.receiver = receiver
    }

    fun setTyping(profileId: String, typing: Boolean) {
        typingTo = profileId.takeIf { typing }
    }

    companion object {
        private val instance = ConnectionManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
