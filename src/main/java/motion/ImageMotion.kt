/*
 * Animates one image file into frames for encoding. The constructor builds a Glide-backed renderer
 * from the video config's frame rate, duration and size, using a fixed layout and zoom scene. Both
 * start methods load the image into that same renderer: one suspends, the other calls back when
 * ready.
 */
package motion

import android.content.Context
import app.motion.MotionRendererConfig
import app.motion.render.GlideBitmapRenderer
import io.meltelor.create.R
import videoencode.BaseVideoConfig

class ImageMotion(context: Context, private val imageFilename: String, videoConfig: BaseVideoConfig): Motion {
    private val motionView: GlideBitmapRenderer = GlideBitmapRenderer(context,
            MotionRendererConfig(layoutResId = R.layout.motion_image_animation_view,
                    motionDescId = R.xml.creator_image_zoom_scene,
                    frameRate = videoConfig.frameRate,
                    durationMs = videoConfig.duration,
                    size = videoConfig.videoSize))

    override suspend fun start() {
        getLayout().loadBitmap(imageFilename)
    }

    override fun startWithCallback(onReady: () -> Unit) {
        getLayout().loadAsync(imageFilename, onReady)
    }

    override fun getLayout(): GlideBitmapRenderer {
        return motionView
    }
}
