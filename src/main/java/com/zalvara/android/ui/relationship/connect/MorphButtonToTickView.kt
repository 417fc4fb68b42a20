package com.zalvara.android.ui.relationship.connect

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/**
 * A send button that morphs into a "sent" tick: the morph runs the click action once, shows
 * [sentText] and, when the animation ends, runs the morph-end action.
 */
class MorphButtonToTickView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MaterialButton(context, attrs) {
    var sentText: String? = null
    private var onClick: () -> Unit = {}
    private var onMorphEnd: () -> Unit = {}
    private var morphed = false

    fun setup(onClick: () -> Unit, onMorphEnd: () -> Unit) {
        this.onClick = onClick
        this.onMorphEnd = onMorphEnd
    }

    fun morphToTick() {
        if (morphed) return
        morphed = true
        onClick()
        isEnabled = false
        text = "\u2713 " + (sentText ?: "")
        scaleX = 0.9f
        scaleY = 0.9f
        animate().scaleX(1f).scaleY(1f).setDuration(MORPH_MS).withEndAction { onMorphEnd() }.start()
    }

    private companion object {
        const val MORPH_MS = 300L
    }
}
