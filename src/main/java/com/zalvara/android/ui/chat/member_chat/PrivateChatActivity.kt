package com.zalvara.android.ui.chat.member_chat

import androidx.appcompat.app.AppCompatActivity

/** The chat with one member (no action bar: the chat window has its own toolbar). */
class PrivateChatActivity : AppCompatActivity()
