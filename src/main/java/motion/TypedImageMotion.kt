/*
 * Renders an image with a zoom whose start or end scale is chosen at runtime. The renderer's
 * layout is prepared at construction. Each start method then edits the scene constraint set named
 * by the ScaleType, rebuilds the scene and loads the image, either suspending or with a ready
 * callback.
 */
package motion

import android.content.Context
import android.widget.ImageView
import app.motion.MotionRendererConfig
import app.motion.render.ImageMotionRenderer
import io.meltelor.create.R
import app.log3.AppLog
import videoencode.BaseVideoConfig

class TypedImageMotion(private val context: Context, private val type: ScaleType, private val imageFilename: String, videoConfig: BaseVideoConfig): Motion {
    private val motionView: ImageMotionRenderer = ImageMotionRenderer(context,
            MotionRendererConfig(layoutResId = R.layout.motion_image_animation_view,
                    motionDescId = R.xml.creator_image_zoom_scene,
                    frameRate = videoConfig.frameRate,
                    durationMs = videoConfig.duration,
                    size = videoConfig.videoSize))

    /**
     * Runs at construction so the layout and its scene exist before either start method edits
     * constraint sets.
     */
    init {
        getLayout().prepareLayout()
    }

    override suspend fun start() {

        when(type) {
            is ScaleType.EndScale -> {
                // The constraint set is looked up by the full resource name of the end state id;
                // only the image view's scale changes, equally on both axes.
                val constraintSet = getLayout().layout.scene.getConstraintSet(context, context.resources.getResourceName(R.id.end))
                constraintSet.setScaleX(R.id.iv, type.scale)
                constraintSet.setScaleY(R.id.iv, type.scale)

            }
            is ScaleType.StartScale -> {
                val constraintSet = getLayout().layout.scene.getConstraintSet(context, context.resources.getResourceName(R.id.start))
                constraintSet.setScaleX(R.id.iv, type.scale)
                constraintSet.setScaleY(R.id.iv, type.scale)
            }
        }
        // Rebuilding makes the edited constraint set take effect in the layout, so it must come
        // after the edits and before the image is loaded.
        getLayout().layout.rebuildScene()
        // The !! throws if the layout has no view with id iv.
        AppLog.logger.verbose("OnFrameConstraints MotionPrepare, start ${getLayout().layout.getConstraintSet(R.id.start).getConstraint(R.id.iv).transform.scaleX}" +
                " end ${getLayout().layout.getConstraintSet(R.id.end).getConstraint(R.id.iv).transform.scaleX}" +
                ", current ${getLayout().layout.findViewById<ImageView>(R.id.iv)!!.scaleX}")

        getLayout().prepare(imageFilename)
    }

    /**
     * Repeats the scaling steps of start, then loads asynchronously and calls onReady when done.
     */
    override fun startWithCallback(onReady: () -> Unit) {

        when(type) {
            is ScaleType.EndScale -> {
                val constraintSet = getLayout().layout.scene.getConstraintSet(context, context.resources.getResourceName(R.id.end))
                constraintSet.setScaleX(R.id.iv, type.scale)
                constraintSet.setScaleY(R.id.iv, type.scale)

            }
            is ScaleType.StartScale -> {
                val constraintSet = getLayout().layout.scene.getConstraintSet(context, context.resources.getResourceName(R.id.start))
                constraintSet.setScaleX(R.id.iv, type.scale)
                constraintSet.setScaleY(R.id.iv, type.scale)
            }
        }
        getLayout().layout.rebuildScene()
        AppLog.logger.verbose("OnFrameConstraints MotionPrepare, start ${getLayout().layout.getConstraintSet(R.id.start).getConstraint(R.id.iv).transform.scaleX}" +
                " end ${getLayout().layout.getConstraintSet(R.id.end).getConstraint(R.id.iv).transform.scaleX}" +
                ", current ${getLayout().layout.findViewById<ImageView>(R.id.iv)!!.scaleX}")

        getLayout().prepareAsync(imageFilename, onReady)
    }

    override fun getLayout(): ImageMotionRenderer {
        return motionView
    }

    /**
     * Only the state named by the subclass gets the scale, and the other keeps the scene XML's
     * value. For example, EndScale(1.2f) leaves the start as defined in XML and scales the image
     * to 1.2 on both axes at the end.
     */
    sealed class ScaleType(val scale: Float = 1.1f, private val offsetX: Int = 0, private val offsetY: Int = 0) {
        class EndScale(scale: Float) : ScaleType(scale)
        class StartScale(scale: Float) : ScaleType(scale)
    }
}
