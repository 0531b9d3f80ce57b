/*
 * Turns gestures detected over a feed RecyclerView into PostActionListener calls, passing the
 * media ImageView and adapter position of the item under the touch point. Nothing is reported when
 * the point falls outside every item.
 */
package app.gesture

import android.content.Context
import android.view.MotionEvent
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FeedAdapter
import io.meltelor.R

internal class PostTouchListener(
    context: Context,
    recyclerView: RecyclerView,
    private val listener: PostActionListener
) : RecyclerGestureListener(context, recyclerView) {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        recyclerView.findChildViewUnder(e.x, e.y)?.let {
            // The cast assumes every child holder is a FeedAdapter.FeedViewHolder, and any other
            // holder type throws ClassCastException.
            val holder = findViewHolder(it) as FeedAdapter.FeedViewHolder

            listener.onItemDoubleTap(
                holder.mediaView,
                holder.absoluteAdapterPosition
            )
        }

        return super.onDoubleTap(e)
    }

    override fun onLongPress(e: MotionEvent) {
        recyclerView.findChildViewUnder(e.x, e.y)?.let {
            val holder = findViewHolder(it) as FeedAdapter.FeedViewHolder

            listener.onItemLongPress(
                holder.mediaView,
                holder.absoluteAdapterPosition
            )
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        return recyclerView.findChildViewUnder(e.x, e.y)?.let {
            // Unlike the other gestures, this one finds the media view by id and takes the
            // position from getChildAdapterPosition; the !! throws if the item has no ivMedia
            // view.
            val mediaView = it.findViewById<ImageView>(R.id.ivMedia)!!

            listener.onItemSingleTap(
                mediaView,
                recyclerView.getChildAdapterPosition(it)
            )

            // Returning true marks the confirmed tap as handled.
            true
        } ?: super.onSingleTapUp(e)
    }
}
