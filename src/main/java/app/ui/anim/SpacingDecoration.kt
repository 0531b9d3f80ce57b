/*
 * Adds spacing only at the ends of a RecyclerView list: edgeSpace before the first item and space
 * after the last, along the given orientation, with reverse swapping the sides for reversed
 * layouts. For a vertical list of five items, item 0 gets top = edgeSpace, item 4 gets bottom =
 * space, and items 1 to 3 get no offset.
 */
package app.ui.anim

import android.graphics.Rect
import android.view.View
import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(
  @Px private val edgeSpace: Int,
  @Px private val space: Int = edgeSpace,
  private val orientation: Int = RecyclerView.VERTICAL,
  private val reverse: Boolean = false
) : RecyclerView.ItemDecoration() {
  
  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    super.getItemOffsets(outRect, view, parent, state)
    // Requires an attached layout manager, and the item's layout params must be
    // RecyclerView.LayoutParams.
    val manager = parent.layoutManager!!
    val params = view.layoutParams as RecyclerView.LayoutParams
    val position = params.viewAdapterPosition
    val count = manager.itemCount
    // NO_POSITION covers items whose adapter position is unknown, such as items being removed.
    if (position == RecyclerView.NO_POSITION || count == 0) return
    // Only the first and last items get offsets. A single item is both, so it gets edgeSpace
    // and space.
    if (position > 0 && position < count - 1) return
    
    if (orientation == RecyclerView.HORIZONTAL) {
      if (position == 0) {
        if (!reverse) {
          outRect.left = edgeSpace
        } else {
          outRect.right = edgeSpace
        }
      }
      if (position == count - 1) {
        if (!reverse) {
          outRect.right = space
        } else {
          outRect.left = space
        }
      }
    } else {
      if (position == 0) {
        if (!reverse) {
          outRect.top = edgeSpace
        } else {
          outRect.bottom = edgeSpace
        }
      }
      if (position == count - 1) {
        if (!reverse) {
          outRect.bottom = space
        } else {
          outRect.top = space
        }
      }
    }
  }
  
}
