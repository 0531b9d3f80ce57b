/*
 * Checks whether a point, in the same global coordinates that getGlobalVisibleRect uses, lies
 * inside the view's visible area.
 */
package app.view2

import android.graphics.Rect
import android.view.View
import kotlin.math.roundToInt

fun View.isPointVisible(x: Float, y: Float): Boolean {
    val rect = Rect()
    // Rounding happens before the check: with a visible rect (0,0,100,50), the point (99.6,10)
    // becomes (100,10) and falls outside because the right edge is exclusive.
    val pointX = x.roundToInt()
    val pointY = y.roundToInt()

    getGlobalVisibleRect(rect)

    return rect.contains(pointX, pointY)
}
