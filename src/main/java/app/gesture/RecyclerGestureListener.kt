/*
 * Feeds a RecyclerView's item touch events to a GestureDetector that reports back to this same
 * object. Subclasses therefore override only the SimpleOnGestureListener callbacks they need, and
 * they locate items through recyclerView and findViewHolder.
 */
package app.gesture

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal abstract class RecyclerGestureListener(
    private val context: Context,
    val recyclerView: RecyclerView,
) : GestureDetector.SimpleOnGestureListener(),
    RecyclerView.OnItemTouchListener {

    private var gestureDetector = GestureDetector(context, this)

    fun findViewHolder(child: View): RecyclerView.ViewHolder {
        return recyclerView.getChildViewHolder(child)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // When the detector consumes the event and this returns true, the RecyclerView sends the
        // rest of the gesture to onTouchEvent instead of to its children.
        return gestureDetector.onTouchEvent(e)
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        // Events after an intercepted one arrive here and are passed on to the detector
        gestureDetector.onTouchEvent(e)
    }

    /**
     * Requests to stop intercepting are ignored.
     */
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
