/*
 * Callbacks that receive an item's ImageView and adapter position for long press, single tap and
 * double tap.
 */
package app.gesture

import android.widget.ImageView

interface PostActionListener {
    fun onItemLongPress(view: ImageView, position: Int)
    fun onItemSingleTap(view: ImageView, position: Int)
    fun onItemDoubleTap(view: ImageView, position: Int)
}
