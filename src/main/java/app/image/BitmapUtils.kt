package app.image

import android.graphics.BitmapFactory
import android.util.Size
import androidx.exifinterface.media.ExifInterface
import app.exif2.ExifUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File

object BitmapUtils {
    /**
     * An empty path or a missing file yields 1x1 rather than throwing.
     */
    fun getImageSize(src: String): Size {
        if (src.isEmpty())
            return Size(1, 1)

        if (!File(src).exists()) {
            FirebaseCrashlytics.getInstance().log("BitmapUtils. File not exists: $src")
            return Size(1, 1)
        }

        // Swap width and height of original image if exif rotation is 90 or 270 degrees
        val info = ExifUtils.toExifInfo(ExifInterface(src))
        val needSwap = info.exifDegrees == 90 || info.exifDegrees == 270

        // Decode only the bounds to get the original image size
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true

        // Only outWidth and outHeight are filled and no pixels are decoded. Example: a 4000x3000
        // file with EXIF rotation 90 returns 3000x4000.
        BitmapFactory.decodeFile(src, options)

        return if (needSwap) {
            Size(options.outHeight, options.outWidth)
        } else {
            Size(options.outWidth, options.outHeight)
        }
    }
}
