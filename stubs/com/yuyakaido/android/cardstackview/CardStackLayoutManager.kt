package com.yuyakaido.android.cardstackview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import androidx.recyclerview.widget.RecyclerView
import com.yuyakaido.android.cardstackview.internal.CardStackState
import com.yuyakaido.android.cardstackview.internal.CardStackState.Status
import kotlin.math.abs
import kotlin.math.min

/**
 * Stand-in for the card stack library's layout manager (served by no registry). It lays out the
 * top cards, each one behind smaller and shifted, moves the top card with the finger (handed on by
 * CardStackView), swipes it out past the threshold or puts it back, and swipes it out by itself
 * with the swipe animation setting.
 */
class CardStackLayoutManager(
    private val context: Context,
    private val listener: CardStackListener
) : RecyclerView.LayoutManager() {
    private val state = CardStackState()
    private var stackFrom: StackFrom? = null
    private var visibleCount = 3
    private var translationInterval = 8f
    private var scaleInterval = 0.95f
    private var swipeThreshold = 0.3f
    private var maxDegree = 20f
    private var directions = Direction.HORIZONTAL
    private var canScrollHorizontal = true
    private var canScrollVertical = true
    private var swipeAnimationSetting = SwipeAnimationSetting.Builder().build()
    /** The top position: the adapter position of the card on top. */
    var topPosition = 0
        private set
    private var targetPosition = 0
    private var appearedPosition = -1
    private var dx = 0f
    private var dy = 0f

    fun getCardStackState() = state

    // The settings: the translation interval is between cards (dp), the scale interval is the
    // scale of each card to the one before it, the swipe threshold the part of the width a drag
    // must pass, the max degree is reached at one width, the directions are those a drag may swipe
    // to, canScrollHorizontal / canScrollVertical whether the card follows a drag sideways / up
    // and down, and the swipe animation setting is the one that swipe() uses.
    fun setStackFrom(stackFrom: StackFrom) { this.stackFrom = stackFrom }
    fun setVisibleCount(count: Int) { visibleCount = count }
    fun setTranslationInterval(interval: Float) { translationInterval = interval }
    fun setScaleInterval(interval: Float) { scaleInterval = interval }
    fun setSwipeThreshold(threshold: Float) { swipeThreshold = threshold }
    fun setMaxDegree(degree: Float) { maxDegree = degree }
    fun setDirections(directions: List<Direction>) { this.directions = directions }
    fun setCanScrollHorizontal(can: Boolean) { canScrollHorizontal = can }
    fun setCanScrollVertical(can: Boolean) { canScrollVertical = can }
    fun setSwipeAnimationSetting(setting: SwipeAnimationSetting) { swipeAnimationSetting = setting }

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, layoutState: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val right = width - paddingRight
        val bottom = height - paddingBottom
        // Back to front, so that the top card is drawn last.
        for (i in min(topPosition + visibleCount, itemCount) - 1 downTo topPosition) {
            val card = recycler.getViewForPosition(i)
            addView(card)
            val lp = card.layoutParams as RecyclerView.LayoutParams
            card.measure(
                exactly(right - paddingLeft - lp.leftMargin - lp.rightMargin),
                exactly(bottom - paddingTop - lp.topMargin - lp.bottomMargin))
            layoutDecoratedWithMargins(card, paddingLeft, paddingTop, right, bottom)
        }
        place()
        if (topPosition < itemCount && appearedPosition != topPosition) {
            appearedPosition = topPosition
            listener.onCardAppeared(findViewByPosition(topPosition), topPosition)
        }
        // A smoothScrollToPosition waits for its cards.
        if (topPosition < targetPosition) swipe()
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    /** Forward: swipes cards out with the swipe animation setting. Back: at once. Past the last card: nothing. */
    override fun smoothScrollToPosition(view: RecyclerView, layoutState: RecyclerView.State, position: Int) {
        if (position > itemCount) return
        targetPosition = position
        if (position < topPosition) {
            topPosition = position
            requestLayout()
            listener.onCardRewound()
        } else if (topPosition < position) {
            swipe()
        }
    }

    /** Puts each card where the drag (dx, dy) and its place in the stack say. */
    private fun place() {
        val w = width.toFloat()
        val density = context.resources.displayMetrics.density
        val progress = if (w == 0f) 0f else min(1f, abs(dx) / w)
        for (i in 0 until childCount) {
            val card = getChildAt(i)!!
            val index = getPosition(card) - topPosition
            // The cards behind move up one place as the top card leaves.
            val place = if (index == 0) 0f else index - progress
            val scale = 1f - place * (1f - scaleInterval)
            card.scaleX = scale
            card.scaleY = scale
            card.translationX = if (index == 0) dx else 0f
            card.translationY = when {
                index == 0 -> dy
                stackFrom == StackFrom.Top ->
                    -place * translationInterval * density - card.height * (1f - scale) / 2
                else -> 0f
            }
            card.rotation = if (index == 0 && w > 0) maxDegree * dx / w else 0f
        }
    }

    internal fun canDrag() =
        canScrollHorizontal && state.status == Status.Idle && topPosition < itemCount

    internal fun drag(x: Float, y: Float) {
        state.status = Status.Dragging
        dx = x
        dy = if (canScrollVertical) y else 0f
        place()
        listener.onCardDragging(direction(), min(1f, abs(dx) / width))
    }

    /** The finger is lifted: the card goes out past the threshold, or back into place. */
    internal fun release() {
        val direction = direction()
        if (abs(dx) > width * swipeThreshold && direction in directions) {
            swipeOut(direction, MANUAL_DURATION, DecelerateInterpolator(), true)
        } else {
            animate(MANUAL_DURATION, DecelerateInterpolator(), 0f) {
                state.status = Status.Idle
                listener.onCardCanceled()
            }
        }
    }

    private fun direction() = if (dx < 0) Direction.Left else Direction.Right

    /** Swipes the top card out with the swipe animation setting. */
    internal fun swipe() {
        if (state.status == Status.Idle && topPosition < itemCount) {
            swipeAnimationSetting.run { swipeOut(direction, duration, interpolator, false) }
        }
    }

    private fun swipeOut(direction: Direction, duration: Int, interpolator: Interpolator, manual: Boolean) {
        state.status = if (manual) Status.ManualSwipeAnimating else Status.AutomaticSwipeAnimating
        val swiped = if (manual) Status.ManualSwipeAnimated else Status.AutomaticSwipeAnimated
        val out = if (direction == Direction.Left) -1.5f * width else 1.5f * width
        animate(duration, interpolator, out) {
            listener.onCardDisappeared(findViewByPosition(topPosition), topPosition)
            topPosition++
            dx = 0f
            dy = 0f
            state.status = swiped
            listener.onCardSwiped(direction)
            if (state.status == swiped) state.status = Status.Idle
            requestLayout()
        }
    }

    /** Moves the top card to toX (and back to y 0 when toX is 0), then calls end. */
    private fun animate(duration: Int, interpolator: Interpolator, toX: Float, end: () -> Unit) {
        val fromX = dx
        val fromY = dy
        ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration.toLong()
            this.interpolator = interpolator
            addUpdateListener {
                val value = it.animatedValue as Float
                dx = fromX + (toX - fromX) * value
                dy = if (toX == 0f) fromY * (1f - value) else fromY
                place()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = end()
            })
        }.start()
    }

    private companion object {
        const val MANUAL_DURATION = 200
    }
}
