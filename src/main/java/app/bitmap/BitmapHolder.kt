/*
 * Returns the one bitmap it wraps, ignoring the requested size.
 */
package app.bitmap

import android.graphics.Bitmap

class BitmapHolder(private val bitmap: Bitmap) : BitmapProvider {
    override fun getBitmap(size: Long): Bitmap? {
        return bitmap
    }
}
