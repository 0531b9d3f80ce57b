/*
 * Two Robolectric tests of turning an image into a clip. The first builds a TypedImageMotion,
 * renders its layout at time 0 and at 500,000, and checks the ImageView's scale and the bitmap
 * sizes. It then encodes through GlEncoder with a ShadowMediaCodec AVC encoder and checks that the
 * output file has content. The second goes through MotionFactory's asynchronous call and polls the
 * main looper until its callback delivers a clip path.
 */
package io.meltelor.create

import android.app.Activity
import android.media.MediaFormat
import android.util.Size
import android.widget.ImageView
import motion.TypedImageMotion
import motion.MotionFactory
import app.gallery.MediaCache
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaCodec
import videoencode.BaseVideoConfig
import videoencode.EncoderConfig
import videoencode.GlEncoder
import java.io.File
import java.nio.file.Files

/** Image → clip: the motion renderer draws frames along the zoom scene and the encoder writes them to the file. */
@RunWith(RobolectricTestRunner::class)
class MotionExportTest {

    @Test
    fun zoomMotionFramesAreEncodedIntoTheOutputFile() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val output = File(Files.createTempDirectory("motion").toFile(), "clip.mp4")
        // 10 frames per second, a duration of 500 and a 64×96 frame. The rendered bitmaps are
        // expected to have this size.
        val config = BaseVideoConfig(frameRate = 10, duration = 500, videoSize = Size(64, 96), outputFilename = output.absolutePath)
        // EndScale(1.2f) is expected to leave the image at scale 1.0 at the first frame and bring
        // it to 1.2 at the end.
        val motion = TypedImageMotion(activity, TypedImageMotion.ScaleType.EndScale(1.2f), "", config)
        val renderer = motion.getLayout()

        val first = renderer.getBitmap(0)
        // The scale is read right after each getBitmap call, because rendering a time sets the
        // view's current scale.
        val image = renderer.layout.findViewById<ImageView>(R.id.iv)!!
        assertEquals(1.0f, image.scaleX, 0.01f)
        val last = renderer.getBitmap(500_000)
        assertEquals(1.2f, image.scaleX, 0.01f)
        assertEquals(64, first.width)
        assertEquals(96, last.height)

        // The encoder's buffers hold one 64×96 YUV 4:2:0 frame: 64 × 96 × 3 / 2 = 9,216 bytes.
        // Input is copied to output unchanged.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(64 * 96 * 3 / 2, 64 * 96 * 3 / 2) { input, output -> output.put(input) })
        // Encoding runs only after the frame checks; the output file must then exist and be
        // nonempty.
        GlEncoder(EncoderConfig.from(config)).encode(renderer)
        assertTrue(output.exists())
        assertTrue(output.length() > 0)
    }

    @Test
    fun motionFactoryTurnsAnImageFileIntoAClip() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Buffer size for a 48×64 frame: 48 × 64 × 3 / 2 = 4,608 bytes, matching the Size passed
        // to the factory.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(48 * 64 * 3 / 2, 48 * 64 * 3 / 2) { input, output -> output.put(input) })
        val image = File(app.cacheDir, "photo.png")
        // A 48×64 solid red PNG as the source image.
        image.outputStream().use { Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }

        var clip: String? = null
        MotionFactory(app, MediaCache.getInstance(app, "test"))
            .createVideoAsyncFromType(image.absolutePath, TypedImageMotion.ScaleType.StartScale(1.1f), 300, 10, Size(48, 64)) { clip = it }
        // Polls up to 300 times. Each round idles the main looper for 50 ms of looper time so a
        // posted callback can run, then sleeps 20 ms of real time for background work, at most
        // about 6 seconds in all.
        repeat(300) {
            if (clip == null) {
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
                Thread.sleep(20)
            }
        }
        // If the callback never came, clip is still null and the !! fails the test.
        assertTrue(File(clip!!).length() > 0)
    }
}
