/*
 * Blurs a bitmap on the GPU: the bitmap is recorded into a render node that carries a blur effect,
 * drawn once into an image reader's surface, and returned as a bitmap over that image's buffer.
 * Each call builds and releases its own reader, node and renderer.
 */
package app.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.HardwareRenderer
import android.graphics.PixelFormat
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.hardware.HardwareBuffer
import android.media.ImageReader
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.annotation.RequiresApi

class BlurRenderer {
    @RequiresApi(Build.VERSION_CODES.S)
    fun blur(
        context: Context?,
        inBitmap: Bitmap,
        radius: Int
    ): Bitmap {
        val startMs = SystemClock.elapsedRealtime()

        // One image slot is enough because only one frame is drawn. The usage flags let the
        // renderer draw into the buffer and let the returned bitmap sample it.
        val imageReader = ImageReader.newInstance(
            inBitmap.width,
            inBitmap.height,
            PixelFormat.RGBA_8888,
            1,
            HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE or HardwareBuffer.USAGE_GPU_COLOR_OUTPUT
        )

        val renderNode = RenderNode("BlurEffect")
        val renderer = HardwareRenderer().apply {
            setSurface(imageReader.surface)
            setContentRoot(renderNode)
        }

        renderNode.setPosition(0, 0, imageReader.width, imageReader.height)
        // The same radius blurs both axes, and MIRROR makes the blur read reflected pixels past
        // the bitmap's edges.
        val blurEffect = RenderEffect.createBlurEffect(
            radius.toFloat(),
            radius.toFloat(),
            Shader.TileMode.MIRROR
        )
        renderNode.setRenderEffect(blurEffect)
        val renderCanvas = renderNode.beginRecording().apply { drawBitmap(inBitmap, 0f, 0f, null) }
        // Recording must end before the frame is drawn, or the node has nothing to render.
        renderNode.endRecording()

        // Waiting for present means the frame has reached the reader before acquireNextImage runs.
        renderer
            .createRenderRequest()
            .setWaitForPresent(true)
            .syncAndDraw()

        val image = imageReader.acquireNextImage()
            ?: throw RuntimeException("No Image")

        val hardwareBuffer = image.hardwareBuffer
            ?: throw RuntimeException("No HardwareBuffer")

        // The result is a hardware-backed bitmap, so callers must copy it before reading its
        // pixels.
        val outBitmap = Bitmap.wrapHardwareBuffer(hardwareBuffer, null)
            ?: throw RuntimeException("Create Bitmap Failed")

        // The bitmap holds its own reference to the buffer, so the rendering resources can go.
        hardwareBuffer.close()
        image.close()
        imageReader.close()
        renderNode.discardDisplayList()
        renderer.destroy()

        val duration = SystemClock.elapsedRealtime() - startMs
        Log.i("BlurIt", "Blur time $duration")
        return outBitmap
    }
}
