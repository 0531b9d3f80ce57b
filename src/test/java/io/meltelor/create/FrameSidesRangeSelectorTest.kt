/*
 * Robolectric tests that place an EditorTimelineView in a real activity, find its
 * FrameSidesRangeSelector and feed it synthetic touch drags. The resulting range is read back
 * through the timeline's selectionStart and selectionEnd. Each test first calls timelineOnScreen
 * so the selector is laid out and has a width. It then sets the selector's bounds, optionally a
 * fixed range, and drags with the drag helper. The first test also records what reaches the
 * timeline's OnTimelineChangeListener.
 */
package io.meltelor.create

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import io.meltelor.create.ui.view.EditorTimelineView
import io.meltelor.create.ui.view.FrameSidesRangeSelector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Dragging a side of the story editor's timeline range moves that side and reaches the timeline;
 * a fixed range longer than the clip is dragged within the clip.
 */
@RunWith(RobolectricTestRunner::class)
class FrameSidesRangeSelectorTest {

    /**
     * The timeline fills the content width (MATCH_PARENT), so the selector gets a nonzero width
     * that the drag coordinates are computed from.
     */
    private fun timelineOnScreen(): EditorTimelineView {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val timeline = EditorTimelineView(activity)
        activity.setContentView(timeline, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Running the main looper's pending work lets the layout pass finish before the tests read
        // sizes.
        shadowOf(Looper.getMainLooper()).idle()
        return timeline
    }

    /**
     * Sends one gesture: down at fromX, a move to the midpoint, a move to toX and up at toX. All
     * events share one down time, with event times 10 ms apart.
     */
    private fun drag(selector: FrameSidesRangeSelector, fromX: Float, toX: Float) {
        // Touching at half the height keeps every event vertically inside the selector.
        val y = selector.height / 2f
        val t = SystemClock.uptimeMillis()
        selector.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0))
        selector.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0))
        selector.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0))
        selector.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, y, 0))
    }

    @Test
    fun draggingTheStartSideMovesTheRangeStart() {
        val timeline = timelineOnScreen()
        val selector = timeline.findViewById<FrameSidesRangeSelector>(R.id.viewFrameSidesRangeSelector)!!
        assertTrue(selector.width > 0)
        val ranges = mutableListOf<Long>()
        timeline.onTimelineChangeListener = object : EditorTimelineView.OnTimelineChangeListener {
            override fun onSeek(positionMs: Long) {}
            override fun onRangeChanged(rangeStartMs: Long, rangeEndMs: Long, mode: FrameSidesRangeSelector.Mode) {
                ranges += rangeStartMs
            }
            override fun onRangeCleared() {}
        }
        // With a 10,000 ms clip spread over the full width, dragging the start from x 0 to half
        // the width should land near 5,000 ms. The assert below accepts a band from 4,000 to 6,000
        // rather than an exact value.
        selector.setBounds(0, 10_000)

        drag(selector, 0f, selector.width / 2f)

        // The start side moved to about the middle; the end side stayed at the end.
        assertTrue("start ${timeline.selectionStart}", timeline.selectionStart in 4_000L..6_000L)
        assertEquals(10_000L, timeline.selectionEnd)
        // The list must hold exactly one value, the final start, so the whole gesture may produce
        // only one onRangeChanged call.
        assertEquals(listOf(timeline.selectionStart), ranges)
    }

    @Test
    fun aFixedRangeLongerThanTheClipIsDraggedWithinTheClip() {
        val timeline = timelineOnScreen()
        val selector = timeline.findViewById<FrameSidesRangeSelector>(R.id.viewFrameSidesRangeSelector)!!
        // The clip is 3,000 ms but the fixed range asks for 5,000 ms, so the range cannot fit. The
        // asserts expect it to be limited to the whole clip, 0 to 3,000, after a drag from the
        // middle toward three quarters of the width.
        selector.setBounds(0, 3_000)
        selector.setFixedRange(5_000)

        drag(selector, selector.width / 2f, selector.width * 0.75f)

        assertEquals(0L, timeline.selectionStart)
        assertEquals(3_000L, timeline.selectionEnd)
    }
}
