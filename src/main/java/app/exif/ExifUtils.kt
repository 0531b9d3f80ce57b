/*
 * Maps an EXIF orientation tag to a rotation of 0, 90, 180 or 270 degrees and, for the four
 * mirrored codes, a horizontal flip. buildRotationMatrix reads the tag with readOrientation and
 * combines both results into one Matrix.
 */
package app.exif

import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.IOException

fun exifRotationDegrees(orientation: Int): Int = when (orientation) {
    ExifInterface.ORIENTATION_ROTATE_90,
    ExifInterface.ORIENTATION_TRANSPOSE -> 90
    ExifInterface.ORIENTATION_ROTATE_180,
    ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180
    ExifInterface.ORIENTATION_ROTATE_270,
    ExifInterface.ORIENTATION_TRANSVERSE -> 270
    else -> 0
}

fun exifFlipScale(orientation: Int): Int = when (orientation) {
    ExifInterface.ORIENTATION_FLIP_HORIZONTAL,
    ExifInterface.ORIENTATION_TRANSVERSE,
    ExifInterface.ORIENTATION_FLIP_VERTICAL,
    ExifInterface.ORIENTATION_TRANSPOSE -> -1
    else -> 1
}

/**
 * A missing tag and an IOException both yield ORIENTATION_UNDEFINED, which maps to 0 degrees and
 * scale 1, so the matrix is the identity.
 */
fun ExifInterface.readOrientation(): Int = try {
    this.getAttributeInt(
        ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_UNDEFINED,
    )
} catch (e: IOException) {
    ExifInterface.ORIENTATION_UNDEFINED
}

fun ExifInterface.buildRotationMatrix(): Matrix {
    val orientation = readOrientation()
    val degrees = exifRotationDegrees(orientation)
    val scale = exifFlipScale(orientation)
    // The rotation is set first and the flip is posted after it, so points are rotated and then
    // mirrored in x. For example, FLIP_VERTICAL gives 180 degrees then -1, which together mirror
    // top to bottom.
    return Matrix().apply {
        if (degrees != 0) {
            preRotate(degrees.toFloat())
        }
        if (scale != 1) {
            postScale(scale.toFloat(), 1f)
        }
    }
}
