package io.meltelor.create.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import extensions.dpToPx
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Range over a time span in milliseconds with a handle on each side. Dragging a side moves that
 * side; in [Mode.IN] the range between the sides is kept, in [Mode.OUT] it is cut out.
 */
class FrameSidesRangeSelector : View {

    enum class Mode { IN, OUT }

    enum class Thumb { MIN, MAX }

    interface OnRangeChangeListener {
        /** state: 0 the drag was cancelled, 1 a side was released, 2 a side is being dragged. */
        fun onRangeChanged(
            view: FrameSidesRangeSelector?,
            min: Long,
            max: Long,
            state: Int,
            thumb: Thumb?,
            minOffsetX: Int,
            maxOffsetX: Int,
            mode: Mode
        )
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var listener: OnRangeChangeListener? = null
    private var mode = Mode.IN
    private var minMs = 0L
    private var maxMs = 0L
    private var startMs = 0L
    private var endMs = 0L
    private var fixedRangeMs = 0L
    private var thumb: Thumb? = null
    private var lastTouchX = 0f

    private val sideWidth = context.dpToPx(12)
    private val sidePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val keptPaint = Paint().apply { color = Color.parseColor("#33ffffff") }
    private val dimPaint = Paint().apply { color = Color.parseColor("#99000000") }

    fun setOnFrameSidesRangeSelectorChangeListener(l: OnRangeChangeListener?) {
        listener = l
    }

    fun setMode(mode: Mode) {
        this.mode = mode
        invalidate()
    }

    /** Sets the span and selects all of it. */
    fun setBounds(minValue: Long, maxValue: Long) {
        minMs = minValue
        maxMs = maxValue
        startMs = minValue
        endMs = maxValue
        invalidate()
    }

    /** A positive length keeps the range at that length: a drag then moves both sides. */
    fun setFixedRange(fixedRange: Long) {
        fixedRangeMs = fixedRange
        if (fixedRange > 0) setRange(fixedRange)
    }

    /** Centres a range of the given length in the span. */
    fun setRange(length: Long) {
        val kept = length.coerceAtMost(maxMs - minMs)
        startMs = (minMs + maxMs) / 2 - kept / 2
        endMs = startMs + kept
        notifyChange(2)
    }

    fun setSelection(start: Long, end: Long) {
        startMs = start
        endMs = end
        notifyChange(2)
    }

    fun getSelectedStartValue(): Long = startMs

    fun getSelectedEndValue(): Long = endMs

    private val trackWidth: Int
        get() = width - sideWidth * 2

    /** x of the inner edge of the start side or of the end side. */
    private fun msToX(ms: Long): Float =
        if (maxMs <= minMs) sideWidth.toFloat()
        else sideWidth + (ms - minMs) * trackWidth.toFloat() / (maxMs - minMs)

    private fun notifyChange(state: Int) {
        listener?.onRangeChanged(this, startMs, endMs, state, thumb,
            msToX(startMs).roundToInt(), msToX(endMs).roundToInt(), mode)
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                thumb = if (abs(event.x - msToX(startMs)) <= abs(event.x - msToX(endMs))) Thumb.MIN else Thumb.MAX
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (trackWidth <= 0 || maxMs <= minMs) return true
                val deltaMs = ((event.x - lastTouchX) * (maxMs - minMs) / trackWidth).toLong()
                lastTouchX = event.x
                if (fixedRangeMs > 0) {
                    val shift = deltaMs.coerceIn(minMs - startMs, maxMs - endMs)
                    startMs += shift
                    endMs += shift
                } else if (thumb == Thumb.MIN) {
                    startMs = (startMs + deltaMs).coerceIn(minMs, endMs)
                } else {
                    endMs = (endMs + deltaMs).coerceIn(startMs, maxMs)
                }
                notifyChange(2)
            }
            MotionEvent.ACTION_UP -> notifyChange(1)
            MotionEvent.ACTION_CANCEL -> notifyChange(0)
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        val startX = msToX(startMs)
        val endX = msToX(endMs)
        if (mode == Mode.IN) {
            // The parts outside the range are dropped: dim them.
            canvas.drawRect(0f, 0f, startX, h, dimPaint)
            canvas.drawRect(endX, 0f, width.toFloat(), h, dimPaint)
            canvas.drawRect(startX, 0f, endX, h, keptPaint)
        } else {
            // The range itself is cut out: dim it.
            canvas.drawRect(startX, 0f, endX, h, dimPaint)
        }
        canvas.drawRect(startX - sideWidth, 0f, startX, h, sidePaint)
        canvas.drawRect(endX, 0f, endX + sideWidth, h, sidePaint)
        val line = context.dpToPx(2).toFloat()
        canvas.drawRect(startX, 0f, endX, line, sidePaint)
        canvas.drawRect(startX, h - line, endX, h, sidePaint)
    }
}
