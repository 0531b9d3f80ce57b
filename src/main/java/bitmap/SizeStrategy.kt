/*
 * A policy for image sizes: the maximum side, the decode sample size and the output dimensions.
 */
package bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Size

interface SizeStrategy {
    fun hasMaxSize(): Boolean

    fun getMaxSize(): Int

    fun getSizeForFile(filename: String): Size

    fun getSizeForBitmap(bitmap: Bitmap): Size

    fun computeSize(width: Int, height: Int): Size

    fun setSampleSize(decodeOptions: BitmapFactory.Options)
}
