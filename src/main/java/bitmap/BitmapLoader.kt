/*
 * Loads a bitmap from a file path and reports whether a size limit applies.
 */
package bitmap

import android.graphics.Bitmap

interface BitmapLoader {
    fun hasMaxSize(): Boolean

    fun loadBitmap(filename: String): Bitmap?
}
