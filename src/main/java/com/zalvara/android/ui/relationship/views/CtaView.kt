package com.zalvara.android.ui.relationship.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

/** The row that shows a profile's call-to-action buttons, drawn by the manager it is set up with. */
class CtaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        gravity = Gravity.CENTER
    }

    fun setupWithManager(manager: ICTAViewManager) = manager.attachTo(this)
}
