package extensions

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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
fun ViewGroup.inflaterFor(): LayoutInflater = LayoutInflater.from(context)
