package com.zalvara.android.modules.chat.window.conversation.view

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalvara.android.R

/** The banner's text [categoryText] in the link colour; a tap on it calls [onClick]. */
fun TextView.setCategoryBlueText(categoryText: Int, onClick: () -> Unit) {
    setText(categoryText)
    setTextColor(ContextCompat.getColor(context, R.color.chat_count_display))
    setOnClickListener { onClick() }
}
