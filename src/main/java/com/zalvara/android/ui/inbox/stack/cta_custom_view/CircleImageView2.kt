/*
 * An ImageView clipped to a circle once, when it is built; it can be inflated from XML.
 */
package com.zalvara.android.ui.inbox.stack.cta_custom_view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.zalvara.android.utils.clipToCircle

/** A round CTA icon. */
class CircleImageView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {
    init {
        clipToCircle()
    }
}
