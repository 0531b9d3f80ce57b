package app.diff

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * Snapshots of views and a box blur for frosted backgrounds.
 */
object BlurUtils {

    /**
     * Draws the laid-out view into a new bitmap over [backgroundColor]; null while it has no size.
     */
    @JvmStatic
    fun captureView(view: View, backgroundColor: Int): Bitmap? {
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(backgroundColor)
        view.draw(canvas)
        return bitmap
    }

    /**
     * A copy of [source] blurred by averaging each pixel with its neighbours within [radius]
     * (horizontal pass, then vertical). A radius below 1 returns an unblurred copy.
     */
    @JvmStatic
    fun blur(context: Context, source: Bitmap, radius: Int): Bitmap {
        val width = source.width
        val height = source.height
        val pixels = IntArray(width * height)
        source.getPixels(pixels, 0, width, 0, 0, width, height)
        if (radius >= 1) {
            val buffer = IntArray(pixels.size)
            boxPass(pixels, buffer, width, height, radius, true)
            boxPass(buffer, pixels, width, height, radius, false)
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    private fun boxPass(src: IntArray, dst: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        for (line in 0 until lines) {
            for (i in 0 until length) {
                var a = 0
                var r = 0
                var g = 0
                var b = 0
                var count = 0
                for (k in maxOf(0, i - radius)..minOf(length - 1, i + radius)) {
                    val p = if (horizontal) src[line * width + k] else src[k * width + line]
                    a += p ushr 24
                    r += (p shr 16) and 0xFF
                    g += (p shr 8) and 0xFF
                    b += p and 0xFF
                    count++
                }
                val index = if (horizontal) line * width + i else i * width + line
                dst[index] = ((a / count) shl 24) or ((r / count) shl 16) or ((g / count) shl 8) or (b / count)
            }
        }
    }
}
