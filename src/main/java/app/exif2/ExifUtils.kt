/*
 * Reads the EXIF orientation tag and turns it into a rotation in degrees and a horizontal flip
 * factor. These values either redraw a bitmap upright or fill a uCrop ExifInfo. getOrientation
 * feeds the ExifInterface-based helpers and correctOrientation, and the helpers that take a raw
 * orientation value use the same mapping. A separate routine copies a fixed list of tags from one
 * EXIF block into the file behind a content URI.
 */
package app.exif2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri

import androidx.exifinterface.media.ExifInterface

import com.yalantis.ucrop.model.ExifInfo

import java.io.IOException

object ExifUtils {

    /**
     * Fixes image orientation based on exif
     */
    @JvmStatic
    fun correctOrientation(bitmap: Bitmap, exifInterface: ExifInterface): Bitmap {
        val orientation = ExifUtils.getOrientation(exifInterface)
        val rotationDegrees = ExifUtils.rotationFromOrientation(orientation)
        val flipFactor = ExifUtils.flipFactorFromOrientation(orientation)
        val m = Matrix()
        // The matrix rotates first and then mirrors along x; for example TRANSPOSE gives a
        // 90-degree turn followed by a scale of -1 on x.
        if (rotationDegrees != 0) m.preRotate(rotationDegrees.toFloat())
        if (flipFactor != 1) m.postScale(flipFactor.toFloat(), 1f)
        // Normal or undefined orientation leaves the matrix at identity, so the input bitmap is
        // returned without a new allocation.
        if (!m.isIdentity) {
            try {
                // On OutOfMemoryError the catch falls through, and the original unrotated bitmap
                // is returned, so callers can get the same instance back in either case.
                val b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
                return b
            } catch (e: OutOfMemoryError) { /*ignore*/
            }
        }
        return bitmap
    }

    @JvmStatic
    fun copyExifAttributes(context: Context, originExif: ExifInterface, uri: Uri) {
        // Only these tags are copied; a tag missing from originExif is skipped, which leaves any
        // value the target already has untouched.
        val arrayOfStrings = arrayOf<String>(
            "DateTime",
            "DateTimeDigitized",
            "ExposureTime",
            "Flash",
            "FocalLength",
            "GPSAltitude",
            "GPSAltitudeRef",
            "GPSDateStamp",
            "GPSLatitude",
            "GPSLatitudeRef",
            "GPSLongitude",
            "GPSLongitudeRef",
            "GPSProcessingMethod",
            "GPSTimeStamp",
            "ImageLength",
            "ImageWidth",
            "Make",
            "Model",
            "Orientation",
            "SubSecTime",
            "WhiteBalance"
        )
        try {
            // Opened read-write because ExifInterface rewrites the file in place; a null
            // descriptor ends the call silently.
            val fd = context.contentResolver.openFileDescriptor(uri, "rw") ?: return

            fd.use {
                val newExif = ExifInterface(fd.fileDescriptor)
                for (tag in arrayOfStrings) {
                    val attribute: String? = originExif.getAttribute(tag)
                    if (attribute != null) newExif.setAttribute(tag, attribute)
                }
                // use closes the descriptor after saving; any IOException, including one from
                // opening, is only printed, so the caller gets no failure result.
                newExif.saveAttributes()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * rotation required to correctly orient image based on exif
     */
    @JvmStatic
    fun rotationFromOrientation(orientation: Int): Int {
        // For example TRANSVERSE gives 270 here and -1 from flipFactorFromOrientation, so it is a
        // 270-degree turn plus a mirror.
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSPOSE -> 90
            ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180
            ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE -> 270
            else -> 0
        }
    }

    @JvmStatic
    fun getRotationDegrees(exifInterface: ExifInterface): Int {
        return when (getOrientation(exifInterface)) {
            ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSPOSE -> 90
            ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180
            ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE -> 270
            else -> 0
        }
    }

    /**
     * Flip factor required to correctly orient image
     */
    @JvmStatic
    fun flipFactorFromOrientation(orientation: Int): Int {
        // -1 asks for a mirror along x; normal, undefined and the pure rotations give 1.
        return when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL,
            ExifInterface.ORIENTATION_FLIP_VERTICAL,
            ExifInterface.ORIENTATION_TRANSVERSE,
            ExifInterface.ORIENTATION_TRANSPOSE -> -1
            else -> 1
        }
    }

    @JvmStatic
    fun getFlipFactor(exifInterface: ExifInterface): Int {
        return when (getOrientation(exifInterface)) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL,
            ExifInterface.ORIENTATION_FLIP_VERTICAL,
            ExifInterface.ORIENTATION_TRANSVERSE,
            ExifInterface.ORIENTATION_TRANSPOSE -> -1
            else -> 1
        }
    }

    @JvmStatic
    fun toExifInfo(exifInterface: ExifInterface): ExifInfo {
        return ExifInfo(getOrientation(exifInterface), getRotationDegrees(exifInterface), getFlipFactor(exifInterface))
    }

    @JvmStatic
    fun getOrientation(exifInterface: ExifInterface): Int {
        try {
            // A missing tag yields ORIENTATION_UNDEFINED, which later maps to 0 degrees and flip
            // factor 1.
            return exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )
        } catch (ignored: IOException) {
        }
        return ExifInterface.ORIENTATION_UNDEFINED
    }
}
