package com.zalvara.android.feature.chat.presentation.chat_window.extension

import android.widget.EditText
import androidx.core.widget.doAfterTextChanged

/** Tells [onChange] whether the member is typing: true once the input has text, false once it is empty again. */
fun EditText.onTypingChanged(onChange: (Boolean) -> Unit) {
    var typing = false
    doAfterTextChanged {
        val now = !it.isNullOrEmpty()
        if (now != typing) {
            typing = now
            onChange(now)
        }
    }
}
