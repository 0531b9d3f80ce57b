/*
 * A strategy with no limit: hasMaxSize is false, each image is decoded at full resolution, and the
 * size is kept unchanged.
 */
package bitmap

import android.graphics.BitmapFactory
import android.util.Size

class DefaultSizeStrategy : AbstractSizeStrategy() {
    private val maxSize = Int.MAX_VALUE

    override fun getMaxSize(): Int {
        return maxSize
    }

    override fun computeSize(width: Int, height: Int): Size {
        return Size(width, height)
    }

    override fun setSampleSize(options: BitmapFactory.Options) {
        options.inSampleSize = 1
    }

    override fun toString(): String {
        return "DefaultSizeStrategy(maxSize=$maxSize)"
    }
}
