// Replacement for the swipe-reveal row layout (the library is not served). The last child is the
// row itself and the children before it are the actions behind it, placed by their layout_gravity:
// swiping the row right reveals the action at the start, swiping it left the action at the end.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class SwipeRevealLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var startOffset = 0f
    private var dragging = false
    internal var onOpened: ((SwipeRevealLayout) -> Unit)? = null

    private val row: View get() = getChildAt(childCount - 1)

    val isOpened: Boolean get() = row.translationX != 0f

    private fun actionWidth(gravity: Int): Int = (0 until childCount - 1).map { getChildAt(it) }
        .firstOrNull { (it.layoutParams as LayoutParams).gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK == gravity }
        ?.width ?: 0

    /** Opens the row towards the start action (left) or the end action (right). */
    fun open(towardsStart: Boolean, animate: Boolean) {
        moveTo(if (towardsStart) actionWidth(Gravity.START).toFloat() else -actionWidth(Gravity.END).toFloat(), animate)
        if (isOpened || animate) onOpened?.invoke(this)
    }

    fun close(animate: Boolean) = moveTo(0f, animate)

    private fun moveTo(offset: Float, animate: Boolean) {
        row.animate().cancel()
        if (animate) row.animate().translationX(offset).start() else row.translationX = offset
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            downX = event.x
            startOffset = row.translationX
            dragging = false
        } else if (event.actionMasked == MotionEvent.ACTION_MOVE && abs(event.x - downX) > touchSlop) {
            dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return onInterceptTouchEvent(event) || true
            MotionEvent.ACTION_MOVE -> {
                val offset = startOffset + event.x - downX
                row.translationX = offset.coerceIn(-actionWidth(Gravity.END).toFloat(), actionWidth(Gravity.START).toFloat())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val offset = row.translationX
                val half = (if (offset > 0) actionWidth(Gravity.START) else actionWidth(Gravity.END)) / 2f
                if (abs(offset) > half) open(offset > 0, true) else close(true)
                dragging = false
            }
        }
        return true
    }
}
