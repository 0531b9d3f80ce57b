/*
 * Supplies a bitmap for a requested size, or null when none is available.
 */
package app.bitmap

import android.graphics.Bitmap

interface BitmapProvider {
    fun getBitmap(size: Long): Bitmap?
}
