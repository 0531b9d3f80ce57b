package exif

import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import app.exif2.ExifUtils

/**
 * The matrix that turns the stored pixels upright as the EXIF orientation says: the rotation, then
 * the mirror.
 */
fun ExifInterface.getRotationMatrix(): Matrix = Matrix().apply {
    postRotate(ExifUtils.getRotationDegrees(this@getRotationMatrix).toFloat())
    if (ExifUtils.getFlipFactor(this@getRotationMatrix) != 1) postScale(-1f, 1f)
}
