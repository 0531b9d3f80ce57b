/*
 * Provides a SeekBar whose progress runs from 0 to 200 around a centre of 100. It reports each
 * change to a ValueChangeListener as an Int mapped into rangeStart..rangeEnd, together with a
 * signed text. The range is read from styled attributes in init, and a GestureDetector watches
 * touches so that a double tap snaps the thumb back to the centre.
 */
package io.meltelor.image.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import io.reactivex.rxjava3.core.Completable
import io.meltelor.image.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

class IntRangeSeekBar(
    context: Context,
    attrs: AttributeSet?
) : AppCompatSeekBar(context, attrs) {

    private val gestureDetector: GestureDetector

    var rangeStart: Float = -1f
    var rangeEnd: Float = 1f
    var onValueChangeListener: ValueChangeListener? = null
        set(value) {
            field = value
        }

    init {
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean = false
            override fun onDoubleTap(e: MotionEvent): Boolean {
                // moves the thumb back to the middle shortly after a double tap
                Completable.timer(100L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .doOnComplete { setProgress(100, true) }
                    .subscribe()
                return true
            }
        })
        val options = context.obtainStyledAttributes(attrs, R.styleable.IntRangeSeekBar, 0, 0)

        rangeStart = options.getFloat(R.styleable.IntRangeSeekBar_rangeFrom, -1f)
        rangeEnd = options.getFloat(R.styleable.IntRangeSeekBar_rangeTo, 1f)
        options.recycle()

        // When the detector returns true, as it does for a double tap, the listener consumes that
        // event and the SeekBar's own drag handling never sees it.
        setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        this.setOnSeekBarChangeListener(object : AbstractSeekBarChangeListener() {
            // Also fires for programmatic changes, because fromUser is ignored; this includes the
            // double-tap reset.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // progress is centred at 100; the text shows the signed distance from the centre
                val delta = if (progress >= 100) progress - 100 else (100 - progress)

                // For example, progress 150 gives "+50", 40 gives "-60", and 100 gives "0" with no
                // sign.
                val percentage =
                    String.format(Locale.US, "%s%d", if (progress > 100) "+" else if (progress < 100) "-" else "", delta)

                // progress/2 uses integer division, giving 0..100. With the default range -1..1,
                // progress 150 gives 75, then 2*75/100-1 = 0.5, which truncates to 0, so only
                // progress 0 and 200 reach -1 and 1.
                onValueChangeListener?.onValueChanged(
                    interpolate(progress / 2, rangeStart, rangeEnd).toInt(),
                    percentage
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                onValueChangeListener?.onTrackingStarted()
            }
        })

        // Called while max is still ProgressBar's default of 100, then max widens to 200 and the
        // thumb stays centred. No listener is set yet during init, so this first change reports
        // nothing.
        setProgress(100)
        max = 200
    }

    private fun interpolate(i: Int, min: Float, max: Float) = ((max - min) * i / 100f) + min

    private abstract class AbstractSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }

    }

    interface ValueChangeListener {
        fun onTrackingStarted()
        fun onValueChanged(value: Int, text: String)
    }
}
