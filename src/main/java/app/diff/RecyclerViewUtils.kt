package app.diff

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * Common set-up of the app's lists.
 */
object RecyclerViewUtils {

    /**
     * Items keep their size, and a changed item is redrawn in place instead of cross-faded.
     */
    @JvmStatic
    fun setup(recyclerView: RecyclerView) {
        recyclerView.setHasFixedSize(true)
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    /**
     * Rebinds every item shown.
     */
    @JvmStatic
    fun refresh(recyclerView: RecyclerView) {
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Shows the list's scroll bar again. show/hide leave the list itself on screen: while the planner adds a post,
     * its grid shows the preview cell that the add flow scrolls to.
     */
    @JvmStatic
    fun show(recyclerView: RecyclerView) {
        recyclerView.isVerticalScrollBarEnabled = true
    }

    @JvmStatic
    fun hide(recyclerView: RecyclerView) {
        recyclerView.isVerticalScrollBarEnabled = false
    }
}
