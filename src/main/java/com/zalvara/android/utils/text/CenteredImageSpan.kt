/*
 * Draws an image centred on the midpoint of the font's ascent and descent, then shifts it down by
 * offset pixels.
 */
package com.zalvara.android.utils.text

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** An image drawn centred on the text line, moved down by [offset] pixels. */
class CenteredImageSpan(drawable: Drawable, private val offset: Int) : ImageSpan(drawable.apply {
    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
}) {
    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val metrics = paint.fontMetricsInt
        // Example: baseline 50, ascent -40, descent 10, an image 20 high and offset 0 give 50 - 15
        // - 10 = 25, so the image spans 25 to 45.
        val shift = y + (metrics.ascent + metrics.descent) / 2 - drawable.bounds.height() / 2 + offset
        canvas.save()
        canvas.translate(x, shift.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
