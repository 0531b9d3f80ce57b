/*
 * Picks, for a dragged rectangle, the nearest horizontal and vertical alignment with a view
 * rectangle, within a fixed pixel threshold. Each snap() call tests candidate lines on both axes
 * and hands each hit to a private update method, which keeps it only if it is strictly closer than
 * the best one kept so far. Results build up over repeated snap() calls until reset() clears them.
 * Callers then read snapX/snapY and their type codes.
 */
package app.model

import android.graphics.Rect
import app.log3.AppLog

class SnapGuide(private val threshold: Float) {
    var snapX = 0f
        private set
    var snapY = 0f
        private set

    /**
     * Smallest absolute distance accepted so far on each axis. Float.MAX_VALUE means no candidate
     * has been accepted yet.
     */
    private var distanceX = Float.MAX_VALUE
    private var distanceY = Float.MAX_VALUE

    /**
     * X codes are odd (1, 3, 5) and Y codes are even (2, 4, 6). 0 means nothing has snapped on
     * that axis.
     */
    var snapXType = 0
        private set
    var snapYType = 0
        private set

    /**
     * True until an update accepts a candidate on either axis, and true again after reset().
     */
    val isUnset: Boolean
        get() = distanceX == Float.MAX_VALUE && distanceY == Float.MAX_VALUE

    val snapXTypeName: String
        get() = when(snapXType) {
            1 -> "LEFT"
            3 -> "RIGHT"
            5 -> "CENTER_X"
            else -> "UNKNOWN"
        }
    val snapYTypeName: String
        get() = when(snapYType) {
            2 -> "TOP"
            4 -> "BOTTOM"
            6 -> "CENTER_Y"
            else -> "UNKNOWN"
        }

    /**
     * Each candidate distance is the view's line minus the moved rect's line, so it is the extra
     * shift that would align them. Example with threshold 10, a view spanning 0..100 and a rect at
     * 5..45 with dx 0: the widths differ by 60, which takes the else branch. The center distance
     * is 25 and is rejected. The left distance is 0 - 5 = -5, so snapX becomes 0 with type 1. The
     * result is always true.
     */
    fun snap(rectView: Rect, rect: Rect, dx: Int, dy: Int, force: Boolean = false): Boolean {
        var x: Int
        var y: Int

        val centerX = rect.centerX() + dx
        val centerY = rect.centerY() + dy
        val left = rect.left + dx
        val right = rect.right + dx
        val top = rect.top + dy
        val bottom = rect.bottom + dy

        // check width
        if (Math.abs(rectView.width() - rect.width()) < 2 * threshold || force) {
            // When the sizes nearly match, or force is set, only center alignment is tried on this
            // axis.
            x = rectView.centerX() - centerX
            if (Math.abs(x) <= threshold)
                updateVerticalSnap(rectView.exactCenterX(), x.toFloat(), 5)
        } else {
            // снеппинг по центру окна
            x = rectView.centerX() - centerX
            if (Math.abs(x) <= threshold)
                updateVerticalSnap(rectView.exactCenterX(), x.toFloat(), 5)

            // снеппинг по левой стороне окна
            x = rectView.left - left
            if (Math.abs(x) <= threshold)
                updateVerticalSnap(rectView.left.toFloat(), x.toFloat(), 1)

            // снеппинг по правой стороне окна
            x = rectView.left - right
            // This records type 3 when the moved rect's right edge lands near the view's left
            // edge. The next check records the usual right-to-right match.
            if (Math.abs(x) <= threshold)
                updateVerticalSnap(rectView.left.toFloat(), x.toFloat(), 3)
            x = rectView.right - right
            if (Math.abs(x) <= threshold)
                updateVerticalSnap(rectView.right.toFloat(), x.toFloat(), 3)
            x = rectView.right - left
            if (Math.abs(x) <= threshold)
                updateVerticalSnap(rectView.right.toFloat(), x.toFloat(), 1)
        }

        // check height
        if (Math.abs(rectView.height() - rect.height()) < 2 * threshold || force ) {
            // снеппинг по центру окна
            y = rectView.centerY() - centerY
            if (Math.abs(y) <= threshold)
                updateHorizontalSnap(rectView.exactCenterY(), y.toFloat(), 6)
        } else {
            // снеппинг по центру окна
            y = rectView.centerY() - centerY
            if (Math.abs(y) <= threshold)
                updateHorizontalSnap(rectView.exactCenterY(), y.toFloat(), 6)

            // снеппинг по верхней стороне окна
            y = rectView.top - top
            if (Math.abs(y) <= threshold)
                updateHorizontalSnap(rectView.top.toFloat(), y.toFloat(), 2)

            // снеппинг по нижней стороне окна
            y = rectView.top - bottom
            if (Math.abs(y) <= threshold)
                updateHorizontalSnap(rectView.top.toFloat(), y.toFloat(), 4)
            y = rectView.bottom - bottom
            if (Math.abs(y) <= threshold)
                updateHorizontalSnap(rectView.bottom.toFloat(), y.toFloat(), 4)
            y = rectView.bottom - top
            if (Math.abs(y) <= threshold)
                updateHorizontalSnap(rectView.bottom.toFloat(), y.toFloat(), 2)
        }

        return true
    }

    fun reset() {
        // This clears to Float.MIN_VALUE, not the initial 0f. The distances go back to MAX_VALUE,
        // so isUnset is true again.
        snapX = Float.MIN_VALUE
        snapY = Float.MIN_VALUE

        distanceX = Float.MAX_VALUE
        distanceY = Float.MAX_VALUE

        snapXType = 0
        snapYType = 0
    }

    private fun updateHorizontalSnap(value: Float, distance: Float, type: Int) {
        // Strict comparison against the stored best: a later candidate at the same distance does
        // not replace an earlier one.
        if (distanceY > Math.abs(distance)) {
            snapY = value
            distanceY = Math.abs(distance)
            snapYType = type

            AppLog.debug("CreatorView. Snap. Horizontal updated")
        }
    }

    private fun updateVerticalSnap(value: Float, distance: Float, type: Int) {
        if (distanceX > Math.abs(distance)) {
            snapX = value
            distanceX = Math.abs(distance)
            snapXType = type

            AppLog.debug("CreatorView. Snap. Vertical updated")
        }
    }
}
