package com.zalvara.android.ui.chat.member_chat

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.zalvara.android.R
import com.zalvara.android.feature.chat.presentation.chat_window.fragment.ChatWindowFragmentV2
import com.zalvara.android.utils.constants.AppConstants

/**
 * The chat with one member (no action bar: the chat window has its own toolbar). Its extras
 * ("memberlogin", …) are the chat window's arguments; opened from the profile page ("source"
 * PROFILE_DATA), the window's source is "profile", so that opening the profile goes back to it.
 */
class PrivateChatActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.chat_container })
        if (savedInstanceState != null) return
        val arguments = Bundle(intent.extras ?: Bundle()).apply {
            @Suppress("DEPRECATION")
            if (get("source") == AppConstants.PARENT_SOURCE.PROFILE_DATA.ordinal) putString("source", "profile")
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.chat_container, ChatWindowFragmentV2().apply { this.arguments = arguments }).commit()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
