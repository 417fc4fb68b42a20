/*
 * Draws a ChatListState as a tappable prompt above a RecyclerView of messages. The host hands in a
 * ChatActionListener, and a tap on the prompt sends RequestMeetPermission to it. Each render sets
 * the prompt's visibility, rebinds every message row and scrolls to the newest message.
 */
package com.zalvara.android.modules.chat.window.list.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.list.rados.fast_list.bind
import com.shaaditech.helpers.view.StateView
import com.zalvara.android.R
import com.zalvara.android.modules.chat.window.list.viewmodel.ChatActionListener
import com.zalvara.android.modules.chat.window.list.viewmodel.ChatListState
import com.zalvara.android.modules.chat.window.list.viewmodel.RequestMeetPermission

/**
 * The conversation's messages, the member's own on the right, the latest at the bottom; above them,
 * when Meet lacks the camera and microphone, a prompt that asks for them.
 */
class ChatListView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), StateView<ChatListState, Unit> {
    private val prompt: TextView
    private val list: RecyclerView
    private var listener: ChatActionListener? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_chat_list, this)
        prompt = findViewById(R.id.tv_meet_permission_prompt)
        list = findViewById<RecyclerView>(R.id.rv_messages).apply {
            // stackFromEnd makes a short conversation fill from the bottom up, rather than from
            // the top.
            layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
        }
        // The listener can be set after init; a tap that comes before that does nothing, since
        // listener is still null.
        prompt.setOnClickListener { listener?.onAction(RequestMeetPermission) }
    }

    fun setActionListener(listener: ChatActionListener) {
        this.listener = listener
    }

    override fun render(state: ChatListState) {
        prompt.visibility = if (state.askMeetPermission) View.VISIBLE else View.GONE
        // bind inflates item_chat_message for each message and runs the block with the row's view
        // as receiver, so findViewById searches that row.
        list.bind(state.messages, R.layout.item_chat_message) { message ->
            findViewById<TextView>(R.id.tv_message).apply {
                text = message.text
                setBackgroundResource(if (message.fromMe) R.color.chat_message_mine else R.color.chat_message_theirs)
                (layoutParams as FrameLayout.LayoutParams).gravity = if (message.fromMe) Gravity.END else Gravity.START
            }
        }
        // Scrolls to the last index, which holds the newest message: with 5 messages, that is
        // position 4.
        list.scrollToPosition(state.messages.size - 1)
    }

    /**
     * This list has no one-off events, so a Unit event is ignored.
     */
    override fun onEvent(event: Unit) {}
}
