package com.zalvara.android.ui.relationship.connect

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/** The editable draft of the message sent with a connect. */
class DraftMessageTextLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextInputLayout(context, attrs) {
    private val input = TextInputEditText(getContext())

    init {
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setData(message: ConnectMessage) {
        placeholderText = message.placeholder
        input.setText(message.text)
        input.isEnabled = message.enabled
    }

    /** Runs [block] with the trimmed draft, unless the draft is blank. */
    fun withDraftMessage(block: (String) -> Unit) {
        val message = input.text?.toString()?.trim().orEmpty()
        if (message.isNotEmpty()) block(message)
    }
}
