package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a horizontal list: start before the first item, end after the last one and spacing
 * between neighbours.
 */
class EdgeSpacingDecoration(
    private val start: Int,
    private val end: Int,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val last = state.itemCount - 1
        outRect.left = if (position == 0) start else spacing / 2
        outRect.right = if (position == last) end else spacing / 2
    }
}
