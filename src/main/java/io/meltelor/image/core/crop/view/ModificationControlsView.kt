/*
 * Shows crop-editing controls (aspect ratio chips, a rotate wheel, a scale wheel, mode buttons,
 * cancel and done) and applies them to the attached GGestureCropImageView. User input flows out as
 * rotate, zoom and target-ratio calls on that image view, and the image view reports angle and
 * scale back through transformListener to update the readout texts. Until gestureCropImageView is
 * assigned, every image call is skipped by the safe calls. The selected mode decides which panel
 * is visible and which touch gestures the image view accepts.
 */
package io.meltelor.image.core.crop.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.binding.TransformControlsBinding
import com.yalantis.ucrop.view.TransformImageView
import io.meltelor.image.editor.view.GGestureCropImageView
import com.yalantis.ucrop.model.AspectRatio
import com.yalantis.ucrop.view.widget.AspectRatioTextView
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView
import io.meltelor.image.R
import java.util.Locale

class ModificationControlsView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), View.OnClickListener {

    enum class GestureMode {
        NONE, SCALE, ROTATE, ALL
    }

    /**
     * Read by setAllowedGestures by position: 0 is SCALE, 1 is ROTATE, 2 is ALL.
     */
    private val gestureModes: Array<GestureMode> = arrayOf(GestureMode.SCALE, GestureMode.ROTATE, GestureMode.ALL)
    var gestureCropImageView: GGestureCropImageView? = null
    set(imageView) {
        // Assigning the image view registers the listener and reapplies the current mode's gesture
        // flags. Assigning null skips registration but still refreshes the buttons and panels.
        field = imageView
        gestureCropImageView?.setTransformImageListener(transformListener)
        refreshWidgetState()
    }

    private val aspectRatioViews = ArrayList<AspectRatioTextView>()

    /**
     * Inflates the layout into this view and binds it. Property initializers run before init, so
     * binding must be declared above init for setupViews to use it.
     */
    private val binding = TransformControlsBinding.bind(View.inflate(context, R.layout.view_adjustments_modification, this))

    var onActionClickListener: ActionClickListener? = null

    private val transformListener: TransformImageView.TransformImageListener

    /**
     * setupViews runs before transformListener is assigned, so it must not read that field. The
     * listener is only handed out later by the gestureCropImageView setter.
     */
    init {
        setupViews()
        transformListener = object : TransformImageView.TransformImageListener {
            override fun onLoadComplete() {}
            override fun onLoadFailure(e: Exception) {}
            override fun onRotate(currentAngle: Float) {
                setAngleText(currentAngle)
            }

            override fun onScale(currentScale: Float) {
                setScaleText(currentScale)
            }
        }
    }

    private fun setupViews() {
        val activeWidgetColor = ContextCompat.getColor(context, R.color.colorAccent)
        val margin2dp = (resources.displayMetrics.density * 2).toInt()

        binding.cancelButton.setOnClickListener(this)
        binding.doneButton.setOnClickListener(this)

        val aspectRatios = ArrayList<AspectRatio>()
        aspectRatios.add(AspectRatio(null, 1f, 1f))
        aspectRatios.add(AspectRatio(null, 3f, 4f))
        aspectRatios.add(AspectRatio(resources.getString(R.string.original).uppercase(Locale.getDefault()), 0f, 0f))
        aspectRatios.add(AspectRatio(null, 3f, 2f))
        aspectRatios.add(AspectRatio(null, 16f, 9f))

        // One LayoutParams instance is passed to every chip. With zero width and weight 1, the row
        // splits evenly among the five chips, and the height is overridden to 42dp.
        val aspectRatioValueParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        aspectRatioValueParams.topMargin = margin2dp
        aspectRatioValueParams.bottomMargin = margin2dp
        aspectRatioValueParams.height = (resources.displayMetrics.density * 42).toInt()
        aspectRatioValueParams.weight = 1f

        for (ratio in aspectRatios) {
            val view = AspectRatioTextView(context).apply {
                setActiveColor(activeWidgetColor)
                setAspectRatio(ratio)
                setTextColor(Color.WHITE)
            }

            binding.aspectRatioRow.addView(view, aspectRatioValueParams)
            aspectRatioViews.add(view)
        }

        // Index 2 is the chip labelled from R.string.original, so this default depends on the
        // order of the list above.
        aspectRatioViews[2].isSelected = true
        aspectRatioViews[2].setTextColor(activeWidgetColor)

        for (view in aspectRatioViews) {
            view.setOnClickListener { v ->
                gestureCropImageView?.setTargetAspectRatio((v as AspectRatioTextView).getAspectRatio(v.isSelected))
                gestureCropImageView?.setImageToWrapCropBounds()
                // Selection and colour change only when a different chip is tapped. Identity
                // comparison marks exactly one chip.
                if (!v.isSelected()) {
                    aspectRatioViews.forEach {
                        if (it === v) {
                            it.isSelected = true
                            it.setTextColor(activeWidgetColor)
                        } else {
                            it.isSelected = false
                            it.setTextColor(Color.WHITE)
                        }
                    }
                }
            }
        }

        binding.rotateControls.rotateWheel.setScrollingListener(object : HorizontalProgressWheelView.ScrollingListener {
            override fun onScroll(delta: Float, totalDistance: Float) {
                // Each 42 units of wheel scroll rotate the image by one degree, so a delta of 84
                // gives 2°.
                gestureCropImageView?.postRotate(delta / 42)
            }

            override fun onScrollEnd() {
                gestureCropImageView?.setImageToWrapCropBounds()
            }

            override fun onScrollStart() {
                gestureCropImageView?.cancelAllAnimations()
            }
        })
        binding.rotateControls.rotateWheel.setMiddleLineColor(activeWidgetColor)

        binding.rotateControls.rotateResetButton.setOnClickListener { resetRotation() }
        binding.rotateControls.rotate90Button.setOnClickListener { rotateBy(90) }

        binding.scaleControls.scaleWheel.setScrollingListener(object : HorizontalProgressWheelView.ScrollingListener {
            override fun onScroll(delta: Float, totalDistance: Float) {
                // The step is proportional to the allowed scale range. For example, with max 10,
                // min 1, current 2 and delta 150, the step is 9 / 15000 × 150 = 0.09, so the new
                // scale is 2.09. The sign of delta picks zoom in or zoom out, and a delta of 0
                // goes to zoomOutImage.
                val max = gestureCropImageView?.maxScale ?: 0f
                val min = gestureCropImageView?.minScale ?: 0f
                val cur = gestureCropImageView?.currentScale ?: 0f
                val value = max - min
                val newScale = cur + (value / 15000 * delta)
                if (delta > 0) {
                    gestureCropImageView?.zoomInImage(newScale)
                } else {
                    gestureCropImageView?.zoomOutImage(newScale)
                }
            }

            override fun onScrollEnd() {
                gestureCropImageView?.setImageToWrapCropBounds()
            }

            override fun onScrollStart() {
                gestureCropImageView?.cancelAllAnimations()
            }
        })

        binding.scaleControls.scaleText.setTextColor(activeWidgetColor)
        binding.scaleControls.scaleWheel.setMiddleLineColor(activeWidgetColor)

        binding.aspectRatioButton.setOnClickListener(this)
        binding.scaleModeButton.setOnClickListener(this)
        binding.rotateModeButton.setOnClickListener(this)
    }

    private fun resetRotation() {
        // Rotating by the negated current angle returns the image to 0°. The argument, including
        // the !!, is evaluated only after the safe-call check passes.
        gestureCropImageView?.postRotate(-gestureCropImageView!!.currentAngle)
        gestureCropImageView?.setImageToWrapCropBounds()
    }

    private fun rotateBy(angle: Int) {
        gestureCropImageView?.postRotate(angle.toFloat())
        gestureCropImageView?.setImageToWrapCropBounds()
    }

    private fun refreshWidgetState() {
        // Picks CROP when the aspect-ratio button is visible and SCALE otherwise, so a previous
        // ROTATE mode is not restored.
        if (binding.aspectRatioButton.visibility == VISIBLE) {
            setWidgetState(WidgetState.CROP)
        } else {
            setWidgetState(WidgetState.SCALE)
        }
    }

    /**
     * tab must be 0 to 2, or the array lookup throws.
     */
    private fun setAllowedGestures(tab: Int) {
        val mode = gestureModes[tab]
        gestureCropImageView?.setScaleEnabled(mode == GestureMode.ALL || mode == GestureMode.SCALE)
        gestureCropImageView?.setRotateEnabled(mode == GestureMode.ALL || mode == GestureMode.ROTATE)
    }

    private fun setAngleText(angle: Float) {
        // Locale.US keeps a dot as the decimal separator. An angle of 12.345 shows as "12.3°".
        binding.rotateControls.angleText.text = String.format(Locale.US, "%.1f°", angle)
    }

    private fun setScaleText(scale: Float) {
        // Shows the scale as a truncated percentage, so 1.256 shows as "125".
        binding.scaleControls.scaleText.text = String.format(Locale.US, "%d", (scale * 100).toInt())
    }

    /**
     * Sets the selected flag on exactly one mode button and shows only the matching panel and
     * readout text. SCALE and CROP allow scaling only, while ROTATE maps to ALL and enables both
     * rotate and scale.
     */
    private fun setWidgetState(stateCrop: WidgetState) {
        binding.aspectRatioButton.isSelected = stateCrop === WidgetState.CROP
        binding.rotateModeButton.isSelected = stateCrop === WidgetState.ROTATE
        binding.scaleModeButton.isSelected = stateCrop === WidgetState.SCALE

        binding.aspectRatioRow.visibility =
                if (stateCrop === WidgetState.CROP) VISIBLE else GONE
        binding.rotateControls.root.visibility =
                if (stateCrop === WidgetState.ROTATE) VISIBLE else GONE
        binding.scaleControls.root.visibility =
                if (stateCrop === WidgetState.SCALE) VISIBLE else GONE

        binding.scaleControls.scaleText.visibility =
                if (stateCrop === WidgetState.SCALE) VISIBLE else GONE
        binding.rotateControls.angleText.visibility =
                if (stateCrop === WidgetState.ROTATE) VISIBLE else GONE

        when (stateCrop) {
            WidgetState.SCALE -> setAllowedGestures(0)
            WidgetState.ROTATE -> setAllowedGestures(2)
            WidgetState.CROP -> setAllowedGestures(0)
        }
    }

    override fun onClick(v: View) {
        // Tapping an already selected view does nothing, so re-tapping the active mode skips
        // redundant state changes. The check applies to every view routed here, including cancel
        // and done.
        if (v.isSelected()) {
            return
        }
        val id = v.id
        if (id == R.id.btnAspectRatioMode) {
            setWidgetState(WidgetState.CROP)
        } else if (id == R.id.btnRotateMode) {
            setWidgetState(WidgetState.ROTATE)
        } else if (id == R.id.btnScaleMode) {
            setWidgetState(WidgetState.SCALE)
        } else if (id == R.id.btnCancel) {
            onActionClickListener?.onCancel()
        } else if (id == R.id.btnDone) {
            onActionClickListener?.onDone()
        }
    }

    /**
     * These are the three modes the mode buttons switch between.
     */
    enum class WidgetState {
        CROP, ROTATE, SCALE
    }

    /**
     * This is implemented by the host to receive the cancel and done button presses.
     */
    interface ActionClickListener {
        fun onCancel()
        fun onDone()
    }
}
