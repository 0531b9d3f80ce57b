package app.diff

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper

/**
 * Snaps a horizontal photo strip so that a photo, not a gap, comes to rest at its start: the strip
 * selects the first visible photo once scrolling stops. The last photo gets the strip's width less
 * its own as room after it, so that the last photos too can scroll to the start; the room follows
 * the strip's laid-out width, which grows as the panel holding the strip opens.
 */
class PhotoSnapHelper : GravitySnapHelper(Gravity.START) {

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Only items of a fixed width (the photo strips' photos); the templates pager's
                // pages wrap their content and bring padding items of their own.
                val width = view.layoutParams.width
                if (width > 0 && parent.getChildAdapterPosition(view) == state.itemCount - 1)
                    outRect.right = maxOf(0, parent.width - width)
            }
        })
        recyclerView?.addOnLayoutChangeListener { view, left, _, right, _, oldLeft, _, oldRight, _ ->
            if (right - left != oldRight - oldLeft) (view as RecyclerView).invalidateItemDecorations()
        }
    }
}
