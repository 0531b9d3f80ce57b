package io.meltelor.create.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The split handle over a video's frame strip: a line at the split position within [min, max] ms that the user drags.
 * The listener hears state 0 when a drag starts, 2 with each new position while dragging and 1 when it ends.
 */
class SplitSelectorView : View {

    interface OnSplitSelectorChangeListener {
        fun onChange(bar: SplitSelectorView, position: Long, offsetX: Int, state: Int)
    }

    var onSplitSelectorChangeListener: OnSplitSelectorChangeListener? = null

    private var min = 0L
    private var max = 0L
    private var position = 0L

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 3 * resources.displayMetrics.density
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setRange(min: Long, max: Long) {
        this.min = min
        this.max = max
        position = position.coerceIn(min, max)
        invalidate()
    }

    fun setSplitPosition(position: Long) {
        this.position = position.coerceIn(min, max)
        invalidate()
    }

    /**
     * Moves the split to [ms] once the view has a width, then hands [onSelected] the line's pixel offset.
     */
    fun moveSplitTo(ms: Long, onSelected: (Int) -> Unit) {
        setSplitPosition(ms)
        if (width > 0) {
            onSelected(offsetOf(position))
        } else {
            post { onSelected(offsetOf(position)) }
        }
    }

    private fun offsetOf(ms: Long): Int =
        if (max > min) ((ms - min) * width / (max - min)).toInt() else 0

    private fun positionAt(x: Float): Long =
        if (width > 0) min + ((x.coerceIn(0f, width.toFloat()) / width) * (max - min)).toLong() else min

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = offsetOf(position).toFloat()
        canvas.drawLine(x, 0f, x, height.toFloat(), linePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                onSplitSelectorChangeListener?.onChange(this, position, offsetOf(position), 0)
            }
            MotionEvent.ACTION_MOVE -> {
                position = positionAt(event.x)
                invalidate()
                onSplitSelectorChangeListener?.onChange(this, position, offsetOf(position), 2)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                onSplitSelectorChangeListener?.onChange(this, position, offsetOf(position), 1)
            }
            else -> return false
        }
        return true
    }
}
