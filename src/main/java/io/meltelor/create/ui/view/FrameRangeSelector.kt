/*
 * Draws a horizontal trim bar with a start thumb and an end thumb over a millisecond span, and
 * turns touch drags into changes of the selected start and end times. Times are kept as doubles in
 * milliseconds. Pixel positions are derived from them through one ms-per-pixel factor, which is
 * recomputed from the view width whenever bounds, size or measurement change. Every programmatic
 * or drag change reports the rounded times and thumb x positions to the registered
 * RangeChangeListener, with action 2 while changing and action 1 on release, then invalidates so
 * onDraw repaints. The selection and the normalized values survive configuration changes through a
 * Bundle.
 */
package io.meltelor.create.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import extensions.dpToPx
import io.meltelor.create.R
import app.log3.AppLog
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class FrameRangeSelector : View {

    /**
     * Which part a touch drags: the start thumb, the whole window, or the end thumb.
     */
    enum class Thumb {
        MIN, RANGE, MAX
    }

    /**
     * Receives the selection in milliseconds, the action code (2 during changes, 1 on touch
     * release), the thumb that moved, and the thumbs' rounded x positions.
     */
    interface RangeChangeListener {
        fun onRangeChanged(
            videoTrimView: FrameRangeSelector,
            leftPinIndex: Long,
            rightPinIndex: Long,
            action: Int,
            isPined: Boolean,
            pressedThumb: Thumb,
            leftPinX: Int,
            rightPinX: Int
        )
    }

    private var listener: RangeChangeListener? = null

    private var minMs = 0.0
    private var maxMs = 0.0
    /**
     * Milliseconds per pixel of track, not pixels per millisecond. Times are divided by it to get
     * x, and drag deltas in pixels are multiplied by it to get milliseconds.
     */
    private var pixelsPerMs = 1.0
    /**
     * Selected start and end in milliseconds. They stay within minMs..maxMs when changed by drags,
     * but setters and restore assign them unchecked.
     */
    private var rangeStartMs = 0.0
    private var rangeEndMs = 0.0
    /**
     * A positive value makes every drag move the whole window, so its width never changes.
     */
    private var fixedRangeMs = 0.0

    /**
     * Fractions from 0 to 1, kept ordered by their setters and saved with the state; drawing uses
     * them only for a log line.
     */
    private var normalizedMinValue = 0.0
    private var normalizedMaxValue = 1.0
    private var minTime = 0.0
    private var maxTime = 1.0

    /**
     * The smallest gap that MIN and MAX drags leave between start and end.
     */
    private var minSelectionTime = 500L
    private var defaultMinSelectionTime = 500L

    private var touchSlop = 0

    /**
     * Left edge of the start thumb. thumbEndX is the right edge of the end thumb, so the end thumb
     * occupies thumbEndX - thumbWidth .. thumbEndX.
     */
    private var thumbStartX = 0f // in pixels
    private var thumbEndX = 0f

    private var thumbWidth = 0
    private var viewHeight = 0
    private var halfThumbWidth = 0f
    private var innerOffset = 0
    private var innerInset = 0
    private var innerTopOffset = 0
    private var innerBottomOffset = 0
    private var touchDownX = 0f
    private var lastTouchX = 0f
    private var trackTop = 0f

    private var dragging = false
    private var activePointerId = 255

    private var selectedThumb = Thumb.RANGE

    private var unusedScale = 1.0

    private var blackOverlay: Bitmap? = null
    private var transOverlay: Bitmap? = null

    private val bitmapPaint: Paint
    private val thumbPaint: Paint
    private val innerThumbPaint: Paint
    private val overlayPaint: Paint

    constructor(context: Context) : super(context)

    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs)

    constructor(ctx: Context, attrs: AttributeSet?, defStyle: Int) : super(ctx, attrs, defStyle)

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop

        thumbWidth = (context.dpToPx(12))
        viewHeight = (context.dpToPx(62))
        halfThumbWidth = (thumbWidth / 2).toFloat()
        innerInset = thumbWidth / 4
        innerTopOffset = viewHeight / 3
        innerBottomOffset = viewHeight / 3
        // Centers the grip inside the thumb: with thumbWidth 24, innerInset is 6 and innerOffset
        // is 12 - 3 = 9, so the grip spans 9..15.
        innerOffset = (thumbWidth / 2) - (innerInset / 2)

        blackOverlay = BitmapFactory.decodeResource(this.resources,
            R.drawable.video_overlay_black)
        transOverlay = BitmapFactory.decodeResource(this.resources,
            R.drawable.video_overlay_trans)
        bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        thumbPaint.style = Paint.Style.FILL
        thumbPaint.color = (Color.parseColor("#ffffff"))
        innerThumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        innerThumbPaint.color = (Color.parseColor("#cccccc"))
        overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        overlayPaint.color = (Color.parseColor("#7f000000"))
    }

    /**
     * The track is the width minus two thumbs. With width 1048, thumbWidth 24 and a span of
     * 0..10000, the track is 1000 px and the factor is 10 ms per pixel. This depends on the
     * current width, so a call before layout uses width 0.
     */
    private fun updatePixelsPerMs() {
        this.pixelsPerMs = (this.maxMs - this.minMs) / (width - thumbWidth * 2)
    }

    /**
     * With 10 ms/px and thumbWidth 24, a selection of 2000..8000 puts the start at x 200 and the
     * end at 800 + 48 = 848. An end equal to maxMs lands on the view width. If the bounds are
     * empty, the thumbs go to the two view edges.
     */
    private fun placeThumbs(viewWidth: Int) {
        if (maxMs > minMs) {
            thumbStartX = (rangeStartMs / pixelsPerMs).toFloat()
            thumbEndX = (rangeEndMs / pixelsPerMs).toFloat() + (thumbWidth * 2)
        } else {
            thumbStartX = 0f
            thumbEndX = viewWidth.toFloat()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updatePixelsPerMs()
        placeThumbs(w)
    }

    /**
     * Each thumb has a hit zone of two thumb widths on either side of its x. A touch that misses
     * both zones selects RANGE, whether it falls inside the window or outside it.
     */
    private fun getTouchedThumb(x: Float): Thumb {
        val touchedStart = abs(x - this.thumbStartX) <= this.halfThumbWidth * 4.0
        val touchedEnd = abs(x - this.thumbEndX) <= this.halfThumbWidth * 4.0
        val touchedRange = this.thumbStartX < x && x < this.thumbEndX
        return when {
            // When the zones overlap, a touch in the right half takes MIN and a touch in the left
            // half takes MAX, so the chosen thumb is the one pointing toward the free side of the
            // bar.
            touchedStart && touchedEnd -> if (x / width > 0.5f) Thumb.MIN else Thumb.MAX
            touchedStart -> Thumb.MIN
            touchedEnd -> Thumb.MAX
            touchedRange-> Thumb.RANGE
            else -> Thumb.RANGE
        }
    }

    private fun getTotalRangeSize(): Int = this.width - this.thumbWidth * 2

    fun isFixedRange(): Boolean = fixedRangeMs > 0

    /**
     * Resets the selection to the full span and rescales. Thumb x values are not recomputed here;
     * they follow at the next measure or size change.
     */
    fun setBounds(minValue: Long, maxValue: Long) {
        this.minMs = minValue.toDouble()
        this.maxMs = maxValue.toDouble()
        this.rangeStartMs = minMs
        this.rangeEndMs = maxMs
        updatePixelsPerMs()
        invalidate()
    }

    /**
     * Places both thumbs directly from the given times, without clamping, and reports them as a
     * RANGE change.
     */
    fun setSelectedRange(start: Long, end: Long) {
        this.rangeStartMs = start.toDouble()
        this.rangeEndMs = end.toDouble()
        this.thumbStartX = (rangeStartMs / pixelsPerMs).toFloat()
        this.thumbEndX = (rangeEndMs / pixelsPerMs).toFloat() + (thumbWidth * 2)
        listener?.onRangeChanged(this, start, end, 2, dragging,  Thumb.RANGE, thumbStartX.roundToInt(), thumbEndX.roundToInt())
        invalidate()
    }

    /**
     * Applies one incremental drag step. onTouchEvent passes the pixel distance since the previous
     * move event, not since touch down.
     */
    private fun moveSelection(xDelta: Float) {
        val log = AppLog.logger

        log.verbose(FrameRangeSelectorTag.tag + " Normalized. ------------------------")

        // Pixels to milliseconds: at 10 ms/px, a 15 px drag is 150 ms.
        var msDeltaFixed = xDelta * pixelsPerMs

        log.verbose(FrameRangeSelectorTag.tag + " Normalized. " +
                "xDelta=$xDelta, pixelsMs=$pixelsPerMs, msDeltaFixed=$msDeltaFixed")

        // Fixed mode forces a whole-window shift even when a single thumb was grabbed. Example:
        // 1000..4000 in bounds 0..10000 with a delta of -1500 is clamped to -1000, giving 0..3000.
        if (selectedThumb == Thumb.RANGE || isFixedRange()) {
            if (rangeStartMs + msDeltaFixed < minMs) {
                // Clamps the move so rangeStartMs lands on minMs.
                msDeltaFixed = minMs - rangeStartMs
            }
            // Checked after the lower clamp, so a window wider than the bounds ends up aligned to
            // maxMs.
            if (rangeEndMs + msDeltaFixed > maxMs) {
                msDeltaFixed = maxMs.toFloat() - rangeEndMs
            }
            log.verbose(FrameRangeSelectorTag.tag + " Normalized. " +
                    "rangeStartMs=$rangeStartMs, rangeEndMs=$rangeEndMs, " +
                    "msDeltaFixed=$msDeltaFixed")
            rangeStartMs += msDeltaFixed
            rangeEndMs += msDeltaFixed
            log.verbose(FrameRangeSelectorTag.tag + " Normalized. " +
                    "rangeStartMs=$rangeStartMs, rangeEndMs=$rangeEndMs, " +
                    "msDeltaFixed=$msDeltaFixed")
            thumbStartX = (rangeStartMs / pixelsPerMs).toFloat()
            thumbEndX = (rangeEndMs / pixelsPerMs).toFloat() + (thumbWidth * 2)
        } else if (Thumb.MIN == selectedThumb) {
            // Keeps the start at or above minMs and at least minSelectionTime before the end. With
            // end 4000 and minimum 500, a start of 3000 dragged by +800 stops at 3500.
            rangeStartMs = max(minMs, min(rangeStartMs + msDeltaFixed, rangeEndMs - minSelectionTime))
            thumbStartX = (rangeStartMs / pixelsPerMs).toFloat()
            log.verbose(FrameRangeSelectorTag.tag + " Normalized. " +
                    "MIN " + rangeStartMs / pixelsPerMs + " | " + thumbStartX)
        } else if (Thumb.MAX == selectedThumb) {
            // Caps rangeEndMs at maxMs and keeps it at least minSelectionTime past the start.
            rangeEndMs = min(maxMs, max(rangeEndMs + msDeltaFixed, rangeStartMs + minSelectionTime))
            thumbEndX = (rangeEndMs / pixelsPerMs).toFloat() + (thumbWidth * 2)
            log.verbose(FrameRangeSelectorTag.tag + " Normalized. " +
                    "MAX ${rangeEndMs / pixelsPerMs} | $thumbEndX")
        }

        log.verbose(FrameRangeSelectorTag.tag + " Normalized times: $minTime - $maxTime | $rangeStartMs - $rangeEndMs")

        listener?.onRangeChanged(this, rangeStartMs.roundToLong(), rangeEndMs.roundToLong(), 2, dragging,
            selectedThumb, thumbStartX.roundToInt(), thumbEndX.roundToInt())

        invalidate()
    }

    /**
     * The setters only store the time. They neither move the thumbs nor redraw, and the thumbs
     * catch up at the next measure, size change or restore.
     */
    var selectedStartValue: Long
        get() = rangeStartMs.roundToLong()
        set(value) {
            this.rangeStartMs = value.toDouble()
        }

    var selectedEndValue: Long
        get() = rangeEndMs.roundToLong()
        set(value) {
            this.rangeEndMs = value.toDouble()
        }

    /**
     * Treats its argument as a 0..1 fraction of the padded width, not as milliseconds.
     */
    private fun msToPixel(ms: Double): Float {
        val pad = paddingLeft + paddingRight
        return (paddingLeft + (ms * (width - pad))).toFloat()
    }

    /**
     * Full-height thumb body starting at thumbStartX. The grip rects below sit one third down and
     * are one third of the height tall.
     */
    private fun getThumbStartRect(): RectF {
        val left = thumbStartX
        val topBottom = trackTop
        return RectF(left, topBottom, left + thumbWidth, topBottom + viewHeight)
    }

    private fun getThumbStartInnerRect(): RectF {
        val left = thumbStartX
        val topBottom = (trackTop + innerBottomOffset)
        return RectF(left + innerOffset, topBottom, left + innerOffset + innerInset,
            topBottom + innerTopOffset)
    }

    /**
     * Mirrors the start thumb: the end thumb extends leftward from thumbEndX.
     */
    private fun getThumbEndRect(): RectF {
        val right = thumbEndX
        val topBottom = trackTop
        return RectF(right - thumbWidth, topBottom, right, topBottom + viewHeight)
    }

    private fun getThumbEndInnerRect(): RectF {
        val right = thumbEndX
        val topBottom = (trackTop + innerBottomOffset)
        return RectF(right - thumbWidth + innerOffset, topBottom, right - thumbWidth + innerOffset + innerInset,
            topBottom + innerTopOffset)
    }

    /**
     * Builds scaled bitmaps on every frame, which the lint suppression permits.
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val left = 0f
        val right = width

        // The overlays are stretched only horizontally, so they are drawn at their own height from
        // trackTop.
        val overlayScale = (right - left) / this.transOverlay!!.width
        val rangeScale= (thumbEndX - thumbStartX) / transOverlay!!.width

        // Nothing is drawn while the window has zero or negative width.
        if (rangeScale > 0.0f) {
            try {
                var scaleMatrix = Matrix()
                scaleMatrix.postScale(rangeScale, 1f)
                val rangeBitmap = Bitmap.createBitmap(transOverlay!!, 0, 0,
                    transOverlay!!.width, transOverlay!!.height, scaleMatrix, true)
                canvas.drawBitmap(rangeBitmap, thumbStartX, trackTop, this.bitmapPaint)


                scaleMatrix = Matrix()
                scaleMatrix.postScale(overlayScale, 1f)
                val dimBitmap = Bitmap.createBitmap(blackOverlay!!, 0, 0,
                    blackOverlay!!.width, blackOverlay!!.height, scaleMatrix, true)
                // The left dim slice runs from 0 to the middle of the start thumb. A zero or
                // negative width makes createBitmap throw, which the catch below logs.
                var showWidth = (thumbStartX - left).toInt() + thumbWidth / 2
                var showHeight = blackOverlay!!.height
                canvas.drawBitmap(Bitmap.createBitmap(dimBitmap, 0, 0, showWidth, showHeight),
                    left, trackTop, this.bitmapPaint)

                val endThumbX: Int = (thumbEndX - thumbWidth / 2).toInt()
                // The right slice starts at the middle of the end thumb and runs to the view
                // width, so the two slices leave the window between the thumb centers undimmed.
                showWidth = (width - thumbEndX).toInt() + thumbWidth / 2
                showHeight = blackOverlay!!.height
                canvas.drawBitmap(Bitmap.createBitmap(dimBitmap, endThumbX, 0, showWidth, showHeight),
                    endThumbX.toFloat(), trackTop, bitmapPaint)

                // Low progress
                canvas.drawRect(
                    thumbStartX, trackTop,
                    thumbEndX, trackTop + context.dpToPx(2).toFloat(), thumbPaint)
                // Bottom progress
                canvas.drawRect(
                    thumbStartX, (height - context.dpToPx(2)).toFloat(),
                    thumbEndX, height.toFloat(), thumbPaint)

                AppLog.logger.verbose(FrameRangeSelectorTag.tag + " LeftThumb normalizedMinValue = " + normalizedMinValue +
                        ", onScreeValue = " + msToPixel(normalizedMinValue))
                canvas.drawRect(getThumbStartRect(), thumbPaint)
                canvas.drawRect(getThumbStartInnerRect(), innerThumbPaint)

                canvas.drawRect(getThumbEndRect(), thumbPaint)
                canvas.drawRect(getThumbEndInnerRect(), innerThumbPaint)

            }catch (e: Exception) {
                Log.e(FrameRangeSelectorTag.tag, "IllegalArgumentException--width=${transOverlay!!.width}" +
                        "Height=${transOverlay!!.height}" +
                        "rangeScale=$rangeScale",  e)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // UNSPECIFIED specs fall back to 300 x 120. EXACTLY and AT_MOST both take the offered size
        // in full.
        var width = 300
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec)
        }
        var height = 120
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.getSize(heightMeasureSpec)
        }
        // The thumbs take the measured height, and their grips are re-centered on its middle
        // third.
        viewHeight = height
        innerTopOffset = viewHeight / 3
        innerBottomOffset = viewHeight / 3
        // Every measure pass places the thumbs at the selected times.
        updatePixelsPerMs()
        placeThumbs(width)
        setMeasuredDimension(width, height)
    }

    /**
     * Expects the Bundle built by onSaveInstanceState.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val bundle = state as Bundle
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"))
        normalizedMinValue = bundle.getDouble("MIN")
        normalizedMaxValue = bundle.getDouble("MAX")
        minTime = bundle.getDouble("MIN_TIME")
        maxTime = bundle.getDouble("MAX_TIME")
        // Missing keys keep the current selection. Thumb positions are then rebuilt from the
        // restored times with the present width.
        rangeStartMs = bundle.getDouble("RANGE_START", rangeStartMs)
        rangeEndMs = bundle.getDouble("RANGE_END", rangeEndMs)
        placeThumbs(width)
        invalidate()
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("SUPER", super.onSaveInstanceState())
        bundle.putDouble("MIN", normalizedMinValue)
        bundle.putDouble("MAX", normalizedMaxValue)
        bundle.putDouble("MIN_TIME", minTime)
        bundle.putDouble("MAX_TIME", maxTime)
        bundle.putDouble("RANGE_START", rangeStartMs)
        bundle.putDouble("RANGE_END", rangeEndMs)
        return bundle
    }

    /**
     * Consumes every event, so the bar keeps receiving the gesture once it is touched.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        var pointerIndex: Int
        val action = ev.actionMasked

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Remember where we started.
                pointerIndex = ev.actionIndex
                touchDownX = ev.getX(pointerIndex)
                selectedThumb = getTouchedThumb(touchDownX)

                lastTouchX = ev.getX(pointerIndex)
                // Keeps a scrolling parent from taking over horizontal drags.
                parent?.requestDisallowInterceptTouchEvent(true)
                // Save the ID of this pointer.
                activePointerId = ev.getPointerId(0)
            }

            MotionEvent.ACTION_MOVE -> {
                // Locate the pointer that is down and the index of it in the event.
                pointerIndex = ev.findPointerIndex(activePointerId)
                val x = ev.getX(pointerIndex)
                // Each move reports the delta from the last event and then updates lastTouchX, so
                // moves accumulate step by step.
                moveSelection(x - lastTouchX)
                lastTouchX = x
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Release the drag.
                activePointerId = -1
                // Reports the final selection with action 1 on both release and cancel.
                listener?.onRangeChanged(this, rangeStartMs.roundToLong(), rangeEndMs.roundToLong(), 1, dragging, selectedThumb, thumbStartX.roundToInt(), thumbEndX.roundToInt())
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // Extract the index of the pointer that left the touch sensor.
                pointerIndex = ev.actionIndex
                val pointerId = ev.getPointerId(pointerIndex)
                // If the tracked finger lifts, tracking switches to the other finger at index 0 or
                // 1. lastTouchX is reset to that finger so the next move does not jump.
                if (pointerId == activePointerId) {
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    lastTouchX = ev.getX(newPointerIndex)
                    activePointerId = ev.getPointerId(newPointerIndex)
                }
            }
        }
        return true
    }

    /**
     * A zero or negative value turns fixed mode off and leaves the selection as it is.
     */
    fun setFixedRange(fixedRange: Long) {
        this.fixedRangeMs = fixedRange.toDouble()

        if (fixedRangeMs <= 0) {
            return
        }

        // Centers the window in the span: with bounds 0..10000 and 3000 ms, start = 5000 - 1500 =
        // 3500 and end = 6500. The midpoint is measured from 0, not from minMs.
        rangeStartMs = (maxMs - minMs) / 2 - fixedRangeMs / 2
        rangeEndMs = fixedRangeMs + rangeStartMs
        thumbStartX = (rangeStartMs / pixelsPerMs).toFloat()
        thumbEndX = (rangeEndMs / pixelsPerMs).toFloat() + (thumbWidth * 2)
        listener?.onRangeChanged(this, rangeStartMs.roundToLong(),
            rangeEndMs.roundToLong(), 2, dragging,  Thumb.RANGE,
            thumbStartX.roundToInt(), thumbEndX.roundToInt())
        invalidate()
    }

    fun setMinSelectionTime(time: Long) {
        this.minSelectionTime = time
    }

    /**
     * Clamps into 0..1 and never below the current minimum: with min 0.3, a request of 0.1 stores
     * 0.3. setNormalizedMinValue mirrors this against the maximum.
     */
    fun setNormalizedMaxValue(value: Double) {
        normalizedMaxValue = max(0.0, min(1.0, max(value, normalizedMinValue)))
        invalidate()
    }

    fun setNormalizedMinValue(value: Double) {
        normalizedMinValue = max(0.0, min(1.0, min(value, normalizedMaxValue)))
        invalidate()
    }

    fun setOnFrameRangeSelectorChangeListener(l: RangeChangeListener?) {
        listener = l
    }

    /**
     * Centers a window like setFixedRange but leaves fixed mode off. length / 2 is Long division,
     * so 3001 gives a start 1500 ms before the midpoint.
     */
    fun setRange(length: Long) {
        this.rangeStartMs = (maxMs - minMs) / 2 - (length / 2)
        this.rangeEndMs = length + rangeStartMs
        this.thumbStartX = (rangeStartMs / pixelsPerMs).toFloat()
        this.thumbEndX = (rangeEndMs / pixelsPerMs).toFloat() + (thumbWidth * 2)
        listener?.onRangeChanged(this, rangeStartMs.roundToLong(),
            rangeEndMs.roundToLong(), 2, dragging,  Thumb.RANGE,
            thumbStartX.roundToInt(), thumbEndX.roundToInt())
        invalidate()
    }
}
