/*
 * Makes a bitmap filled with one color; the default is a single RGB_565 pixel, which has no alpha
 * channel.
 */
package extensions

import android.graphics.Bitmap
import android.graphics.Canvas

internal fun createColorBitmap(
    color: Int,
    width: Int = 1,
    height: Int = 1,
    config: Bitmap.Config = Bitmap.Config.RGB_565
): Bitmap {
    return Bitmap.createBitmap(width, height, config).apply { Canvas(this).drawColor(color) }
}
