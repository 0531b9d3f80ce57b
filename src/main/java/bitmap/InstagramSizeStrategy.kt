/*
 * Fits images to a fixed width, 1440 by default.
 */
package bitmap

import android.graphics.BitmapFactory
import android.util.Size

class InstagramSizeStrategy(private val maxSize: Int = 1440) : AbstractSizeStrategy() {
    override fun getMaxSize(): Int {
        return maxSize
    }

    override fun computeSize(width: Int, height: Int): Size {
        // The width is always set to maxSize, which also enlarges narrower images. For example,
        // 2000x1500 gives 1440 x (1440*1500/2000) = 1440x1080, and integer division truncates the
        // height.
        return Size(maxSize, maxSize * height / width)
    }

    override fun setSampleSize(options: BitmapFactory.Options) {
        var sampleSize = 1
        if (!fitsOptions(options)) {
            // Largest power of two that still keeps the decoded width above maxSize
            while (options.outWidth / sampleSize > maxSize) {
                sampleSize *= 2
            }
            sampleSize /= 2
        }

        options.inSampleSize = sampleSize
    }

    override fun fitsWithin(width: Int, height: Int): Boolean {
        // Only the width is checked, and the height is ignored.
        return width <= maxSize
    }

    override fun toString(): String {
        return "InstagramSizeStrategy(maxSize=$maxSize)"
    }
}
