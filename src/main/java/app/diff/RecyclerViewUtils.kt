package app.diff

import android.view.View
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

    @JvmStatic
    fun show(recyclerView: RecyclerView) {
        recyclerView.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(recyclerView: RecyclerView) {
        recyclerView.visibility = View.INVISIBLE
    }
}
