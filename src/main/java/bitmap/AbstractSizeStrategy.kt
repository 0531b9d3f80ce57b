/*
 * Shared base for size strategies. It reads image sizes from a Bitmap or from a file header and
 * passes them to the subclass's computeSize, and it checks them against getMaxSize. A max size of
 * Int.MAX_VALUE means there is no limit.
 */
package bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Size

abstract class AbstractSizeStrategy : SizeStrategy {
    override fun hasMaxSize(): Boolean {
        return getMaxSize() != Int.MAX_VALUE
    }

    override fun getSizeForBitmap(src: Bitmap): Size {
        return computeSize(src.width, src.height)
    }

    override fun getSizeForFile(filename: String): Size {
        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inJustDecodeBounds = true
        // With inJustDecodeBounds set, only the header is read. outWidth and outHeight are filled
        // in, and no pixel memory is allocated.
        BitmapFactory.decodeFile(filename, decodeOptions)
        return getSizeForOptions(decodeOptions)
    }

    open fun getSizeForOptions(options: BitmapFactory.Options): Size {
        return computeSize(options.outWidth, options.outHeight)
    }

    open fun fitsWithin(width: Int, height: Int): Boolean {
        // Both sides must be at most the max size.
        return width <= getMaxSize() && height <= getMaxSize()
    }

    open fun fitsOptions(options: BitmapFactory.Options): Boolean {
        return fitsWithin(options.outWidth, options.outHeight)
    }
}
