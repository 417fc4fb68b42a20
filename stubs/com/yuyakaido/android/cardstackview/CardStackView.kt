package com.yuyakaido.android.cardstackview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Stand-in for the card stack library's view (served by no registry): a RecyclerView laid out by
 * a [CardStackLayoutManager]. A sideways finger drag moves the top card, even when a view on the
 * card took the touch first.
 */
class CardStackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    init {
        // The layout manager moves the cards itself.
        itemAnimator = null
    }

    private val manager get() = layoutManager as CardStackLayoutManager

    /** Swipe: the top card leaves with the manager's swipe animation setting. */
    fun swipe() = manager.swipe()

    override fun onInterceptTouchEvent(event: MotionEvent) = track(event)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        track(event)
        return true
    }

    private fun track(event: MotionEvent): Boolean {
        val x = event.x - downX
        val y = event.y - downY
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(x) > touchSlop && abs(x) > abs(y) && manager.canDrag()) {
                    dragging = true
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                if (dragging) manager.drag(x, y)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) manager.release()
                dragging = false
            }
        }
        return dragging
    }
}
