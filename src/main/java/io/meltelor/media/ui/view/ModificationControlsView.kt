/*
 * Provides a crop, rotate and scale control panel for a uCrop GestureCropImageView. Once an image
 * view is assigned, its rotate and scale callbacks refresh the angle and scale labels. The
 * aspect-ratio chips, the two wheels and the rotate buttons drive that view directly, and every
 * call is null-safe while none is attached. Three mode buttons go through setWidgetState, which
 * chooses the visible control group and the enabled gestures. Cancel and Done reset the panel's
 * display, then notify onActionClickListener.
 */
package io.meltelor.media.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import binding2.AdjustmentsModificationBinding
import com.yalantis.ucrop.model.AspectRatio
import com.yalantis.ucrop.view.CropImageView
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.widget.AspectRatioTextView
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView
import io.meltelor.media.R
import java.util.Locale
import extensions.inflaterFor

class ModificationControlsView(context: Context, set: AttributeSet?) : MotionLayout(context, set), View.OnClickListener {

    /**
     * Indexed by setAllowedGestures: 0 is SCALE, 1 is ROTATE and 2 is ALL.
     */
    private val gestureModes = arrayOf(GestureMode.SCALE, GestureMode.ROTATE, GestureMode.ALL)
    private val activeColor: Int = ContextCompat.getColor(context, R.color.colorAccent)
    /**
     * Two dp in pixels; at density 3 this is 6 px.
     */
    private val margin: Int = (resources.displayMetrics.density * 2).toInt()

    /**
     * Holds the chips in widgetList order, so index 2 is always the "original" ratio that the
     * reset code highlights.
     */
    private val aspectRatioViews: ArrayList<AspectRatioTextView> = arrayListOf()

    /**
     * A null assignment detaches the listener from the current view. A non-null one attaches
     * transformListener and picks the default mode. The field is set first, so the gesture flags
     * apply to the new view.
     */
    var gestureCropImageView: GestureCropImageView? = null
        set(value) {
            if (value == null) {
                field?.setTransformImageListener(null)
                field = null
                return
            }
            field = value
            value.setTransformImageListener(transformListener)
            selectDefaultWidget()
        }
    var onActionClickListener: ActionClickListener? = null

    /**
     * Inflated and attached to this view before the init block runs, because setupControls reads
     * it.
     */
    private val binding = AdjustmentsModificationBinding.inflate(inflaterFor(), this, true)

    /**
     * Load callbacks are ignored; only rotation and scale changes update the labels.
     */
    private val transformListener = object: TransformImageView.TransformImageListener {
        override fun onLoadComplete() {
        }

        override fun onLoadFailure(e: Exception) {
        }

        override fun onRotate(angle: Float) {
            setAngleText(angle)
        }

        override fun onScale(scale: Float) {
            setScaleText(scale)
        }
    }

    init {
        setupControls()
    }

    private fun setupControls() {
        binding.cancelButton.setOnClickListener(this)
        binding.doneButton.setOnClickListener(this)

        val widgetList = arrayListOf<AspectRatio>()

        // Five ratios. The third uses SOURCE_IMAGE_ASPECT_RATIO for both sides, which tells uCrop
        // to keep the image's own proportions.
        widgetList.add(AspectRatio(null, 1F, 1F))
        widgetList.add(AspectRatio(null, 3F, 4F))
        widgetList.add(
                AspectRatio(
                        resources.getString(R.string.original).uppercase(Locale.getDefault()),
                        CropImageView.SOURCE_IMAGE_ASPECT_RATIO,
                        CropImageView.SOURCE_IMAGE_ASPECT_RATIO
                )
        )
        widgetList.add(AspectRatio(null, 3F, 2F))
        widgetList.add(AspectRatio(null, 16F, 9F))

        // One LayoutParams is shared by every chip: zero width with weight 1 splits the row
        // evenly, and the height is fixed at 42 dp rather than MATCH_PARENT.
        val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)

        lp.bottomMargin = margin
        lp.topMargin = margin
        lp.height = (resources.displayMetrics.density * 42).toInt()
        lp.weight = 1F

        for (aspectRatio: AspectRatio in widgetList) {
            val aspectRatioTextView = AspectRatioTextView(context)
            aspectRatioTextView.setActiveColor(activeColor)
            aspectRatioTextView.setAspectRatio(aspectRatio)
            aspectRatioTextView.setTextColor(Color.WHITE)
            binding.aspectRatioControls.addView(aspectRatioTextView, lp)
            aspectRatioViews.add(aspectRatioTextView)
        }

        // The "original" ratio is selected by default
        aspectRatioViews[2].isSelected = true
        aspectRatioViews[2].setTextColor(activeColor)

        for (aspectRatioView: AspectRatioTextView in aspectRatioViews) {
            aspectRatioView.setOnClickListener(::onAspectRatioClick)
        }

        binding.rotateControls.rotateWheel.setScrollingListener(object :
            HorizontalProgressWheelView.ScrollingListener {
            override fun onScroll(delta: Float, totalDistance: Float) {
                // Divides the wheel delta by 42 to get degrees, so a delta of 84 rotates by 2°.
                gestureCropImageView?.postRotate(delta / 42)
            }

            override fun onScrollEnd() {
                // When a scroll ends, the image is snapped back so it covers the crop bounds
                // again.
                gestureCropImageView?.setImageToWrapCropBounds()
            }

            override fun onScrollStart() {
                // Stops any running animation so it does not compete with wheel input.
                gestureCropImageView?.cancelAllAnimations()
            }
        })

        binding.rotateControls.rotateWheel.setMiddleLineColor(activeColor)
        binding.rotateControls.rotateResetButton.setOnClickListener(::onResetRotationClick)
        binding.rotateControls.rotate90Button.setOnClickListener(::onRotate90Click)
        binding.scaleControls.scaleWheel.setScrollingListener(object :
            HorizontalProgressWheelView.ScrollingListener {
            override fun onScroll(delta: Float, totalDistance: Float) {
                // The zoom range is max minus min scale; with no image view it is 0.
                val scale = (gestureCropImageView?.maxScale ?: 0f) - (gestureCropImageView?.minScale ?: 0f)
                // Each step is range / 15000 × delta. For example, min 1, max 10, current 2 and
                // delta 30 give 2 + 9/15000×30 = 2.018.
                val targetScale = (gestureCropImageView?.currentScale ?: 0f) + scale / 15000 * delta
                // The sign chooses the direction; a zero delta goes to zoomOutImage with the
                // unchanged scale.
                if (delta > 0) {
                    gestureCropImageView?.zoomInImage(targetScale)
                } else {
                    gestureCropImageView?.zoomOutImage(targetScale)
                }
            }

            override fun onScrollEnd() {
                gestureCropImageView?.setImageToWrapCropBounds()
            }

            override fun onScrollStart() {
                gestureCropImageView?.cancelAllAnimations()
            }
        })

        binding.scaleControls.scaleText.setTextColor(activeColor)
        binding.scaleControls.scaleWheel.setMiddleLineColor(activeColor)

        binding.aspectRatioButton.setOnClickListener(this)
        binding.scaleModeButton.setOnClickListener(this)
        binding.rotateModeButton.setOnClickListener(this)
    }

    private fun onAspectRatioClick(view: View) {
        val targetView = view as AspectRatioTextView
        // Reads isSelected before the loop below changes it, so the chip learns whether it was
        // already the active one.
        gestureCropImageView?.setTargetAspectRatio(targetView.getAspectRatio(targetView.isSelected))
        gestureCropImageView?.setImageToWrapCropBounds()
        // Tapping the selected chip reapplies its ratio but leaves the highlight unchanged.
        if (view.isSelected) {
            return
        }
        // Afterwards exactly one chip is selected and coloured.
        for (aspectRatioView: AspectRatioTextView in aspectRatioViews) {
            if (aspectRatioView == view) {
                aspectRatioView.isSelected = true
                aspectRatioView.setTextColor(activeColor)
            } else {
                aspectRatioView.isSelected = false
                aspectRatioView.setTextColor(Color.WHITE)
            }
        }
    }

    private fun onResetRotationClick(view: View) {
        resetRotation()
    }

    private fun onRotate90Click(view: View) {
        rotateBy(90)
    }

    private fun resetRotation() {
        // Rotates by the negative of the current angle, so 37.5° becomes postRotate(-37.5) and
        // ends at 0.
        gestureCropImageView?.postRotate(-(gestureCropImageView?.currentAngle ?: 0f))
        gestureCropImageView?.setImageToWrapCropBounds()
    }

    /**
     * Restores only the panel's display: the original chip is highlighted and the labels read
     * "0.0°" and "0". The image's rotation and scale are left untouched.
     */
    private fun resetState() {
        for (aspectRatioView: AspectRatioTextView in aspectRatioViews) {
            aspectRatioView.isSelected = false
            aspectRatioView.setTextColor(Color.WHITE)
        }
        aspectRatioViews[2].isSelected = true
        aspectRatioViews[2].setTextColor(activeColor)
        setAngleText(0f)
        setScaleText(0f)
    }

    private fun rotateBy(degrees: Int) {
        gestureCropImageView?.postRotate(degrees.toFloat())
        gestureCropImageView?.setImageToWrapCropBounds()
    }

    private fun selectDefaultWidget() {
        // If the layout shows the aspect-ratio button, the panel starts in crop mode; otherwise it
        // starts in scale mode.
        if (binding.aspectRatioButton.visibility == View.VISIBLE) {
            setWidgetState(WidgetMode.CROP)
        } else {
            setWidgetState(WidgetMode.SCALE)
        }
    }

    override fun onClick(view: View) {
        // setWidgetState marks the active mode button as selected, so tapping it again does
        // nothing.
        if (view.isSelected) {
            return
        }

        when (view.id) {
            R.id.btnAspectRatioMode -> {
                setWidgetState(WidgetMode.CROP)
            }
            R.id.btnRotateMode -> {
                setWidgetState(WidgetMode.ROTATE)
            }
            R.id.btnScaleMode -> {
                setWidgetState(WidgetMode.SCALE)
            }
            R.id.btnCancel -> {
                resetState()
                // Only Cancel resets the target ratio to 0; Done keeps the chosen ratio.
                gestureCropImageView?.targetAspectRatio = 0f
                onActionClickListener?.onCancel()
            }
            R.id.btnDone -> {
                resetState()
                onActionClickListener?.onDone()
            }
        }
    }

    private fun setAllowedGestures(tab: Int) {
        // tab must be 0–2; any other value throws ArrayIndexOutOfBoundsException.
        val mode = gestureModes[tab]
        gestureCropImageView?.isScaleEnabled = (mode == GestureMode.ALL || mode == GestureMode.SCALE)
        gestureCropImageView?.isRotateEnabled = (mode == GestureMode.ALL || mode == GestureMode.ROTATE)
    }

    private fun setAngleText(angle: Float) {
        with (binding.rotateControls.angleText) {
            // Locale.US keeps a dot as the decimal separator; 12.345 shows as "12.3°".
            text = String.format(Locale.US, "%.1f°", angle)
        }
    }

    private fun setScaleText(scale: Float) {
        with (binding.scaleControls.scaleText) {
            // Shown as a truncated percentage: 1.257 becomes "125".
            text = String.format(Locale.US, "%d", (scale * 100).toInt())
        }
    }

    /**
     * Exactly one mode button is selected and exactly one control group and label are visible.
     */
    private fun setWidgetState(mode: WidgetMode) {
        binding.aspectRatioButton.isSelected = mode == WidgetMode.CROP
        binding.rotateModeButton.isSelected = mode == WidgetMode.ROTATE
        binding.scaleModeButton.isSelected = mode == WidgetMode.SCALE

        binding.aspectRatioControls.visibility = if (mode == WidgetMode.CROP) VISIBLE else GONE
        binding.rotateControls.root.visibility = if (mode == WidgetMode.ROTATE) VISIBLE else GONE
        binding.scaleControls.root.visibility = if (mode == WidgetMode.SCALE) VISIBLE else GONE

        binding.scaleControls.scaleText.visibility = if(mode == WidgetMode.SCALE) VISIBLE else GONE
        binding.rotateControls.angleText.visibility = if(mode == WidgetMode.ROTATE) VISIBLE else GONE

        when(mode) {
            // CROP and SCALE use index 0, allowing scaling only. ROTATE uses index 2, which
            // enables both scaling and rotating.
            WidgetMode.CROP -> setAllowedGestures(0)
            WidgetMode.ROTATE -> setAllowedGestures(2)
            WidgetMode.SCALE -> setAllowedGestures(0)
        }
    }

    enum class GestureMode {
        NONE, SCALE, ROTATE, ALL
    }

    enum class WidgetMode {
        CROP, ROTATE, SCALE
    }

    /**
     * Called after resetState has restored the panel's display.
     */
    interface ActionClickListener {
        fun onDone()
        fun onCancel()
    }
}
