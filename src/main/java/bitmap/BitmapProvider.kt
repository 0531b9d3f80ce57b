/*
 * Decodes image files into bitmaps that have been downsampled, rotated to match their EXIF
 * orientation and scaled, all using the SizeStrategy passed in. Only loadBitmap is part of the
 * BitmapLoader interface.
 */
package bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import app.exif.buildRotationMatrix

class BitmapProvider(private val bitmapSizeStrategy: SizeStrategy) : BitmapLoader {
    init {
        Log.d("BitmapProvider.", "BitmapProvider. init with $bitmapSizeStrategy")
    }

    override fun hasMaxSize(): Boolean {
        return bitmapSizeStrategy.hasMaxSize()
    }

    override fun loadBitmap(filename: String): Bitmap? {
        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inJustDecodeBounds = true
        // The first pass fills outWidth and outHeight, which setSampleSize reads. The flag must
        // then be cleared so that the second decode returns pixels.
        BitmapFactory.decodeFile(filename, decodeOptions)
        decodeOptions.inJustDecodeBounds = false
        bitmapSizeStrategy.setSampleSize(decodeOptions)
        var bitmap = BitmapFactory.decodeFile(filename, decodeOptions)

        // A failed decode returns null, and EXIF is then never read.
        if (bitmap != null) {
            val exifInterface = ExifInterface(filename)
            // Rotation comes before scaling, so computeSize works on the dimensions as they are
            // displayed.
            bitmap = rotateBitmap(bitmap, exifInterface)
            bitmap = scaleBitmap(bitmap)
        }

        return bitmap
    }

    fun scaleBitmap(source: Bitmap): Bitmap {
        val size = bitmapSizeStrategy.getSizeForBitmap(source)
        return Bitmap.createScaledBitmap(source, size.width, size.height, true)
    }

    // Applies the EXIF orientation of the image to the bitmap
    fun rotateBitmap(bitmap: Bitmap, exifInterface: ExifInterface): Bitmap {
        val matrix = exifInterface.buildRotationMatrix()
        // The orientation matrix is applied to the full bitmap, with filtering turned on.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
