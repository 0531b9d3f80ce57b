package extensions

import android.content.res.Resources
import android.view.View

/**
 * Density-independent pixels to pixels, rounded down (12f at density 2 gives 24).
 */
fun Float.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * The parent when it is a view; null when detached or when the parent is the view root.
 */
fun View.getParentView(): View? = parent as? View

/**
 * The inflater of the group's context, for inflating its children.
 */
fun android.view.ViewGroup.inflaterFor(): android.view.LayoutInflater = android.view.LayoutInflater.from(context)
