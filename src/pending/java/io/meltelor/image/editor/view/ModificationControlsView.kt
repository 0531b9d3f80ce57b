/*
 * Builds the bottom control panel of an image editor and forwards its input to a crop image view.
 * After the layout is inflated, initViews wires aspect-ratio chips, a rotation wheel, a scale
 * wheel and the buttons. Each control acts on the cropImageView field only once
 * setGestureCropImageView has supplied it, and every call is null-safe until then. That setter
 * also attaches a transform listener, which writes the current angle and scale back into the text
 * labels. Mode tabs switch which control group is visible and which gestures the image view
 * accepts.
 */
package io.meltelor.image.editor.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat

import com.yalantis.ucrop.model.AspectRatio
import com.yalantis.ucrop.view.widget.AspectRatioTextView
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView

import io.meltelor.image.ColorIds
import io.meltelor.image.LayoutIds
import io.meltelor.image.StringIds
import io.meltelor.image.R

import java.util.Locale

/**
 * MotionLayout host that also serves as the click listener for the mode tabs and the Cancel and
 * Done buttons.
 */
class ModificationControlsView : MotionLayout, View.OnClickListener {

  enum class WidgetMode {
    CROP, ROTATE, SCALE
  }
  enum class GestureMode {
    NONE, SCALE, ROTATE, ALL
  }
  interface ActionClickListener {

    fun onCancelClicked()

    fun onDoneClicked()
  }

  private var cropImageView: GGestureCropImageView? = null
  private var actionClickListener: ActionClickListener? = null
  /**
   * Indexed by setAllowedGestures. Index 0 allows scaling only and index 2 allows both scaling and
   * rotation.
   */
  private val allowedGestures: Array<GestureMode> = arrayOf(GestureMode.SCALE, GestureMode.ROTATE, GestureMode.ALL)
  /**
   * Filled in the same order as aspectRatioList, so index 2 is the "original" entry.
   */
  private val cropAspectRatioViews = ArrayList<AspectRatioTextView>()
  /**
   * Assigned in the constructor after initViews, but only registered on the image view inside
   * setGestureCropImageView.
   */
  private val transformImageListener: GTransformImageView.TransformImageListener

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    // The layout must be inflated before initViews, because every findViewById call there depends
    // on these children.
    inflate(context, LayoutIds.viewModificationControls, this)
    initViews()
    transformImageListener = object : GTransformImageView.TransformImageListener {
      override fun onLoadComplete() { }
      override fun onLoadFailure(e: Exception) { }
      override fun onRotate(currentAngle: Float) { setAngleText(currentAngle) }
      override fun onScale(currentScale: Float) { setScaleText(currentScale) }
    }
  }

  private fun initViews() {
    @ColorInt val widgetColor: Int = ContextCompat.getColor(context, ColorIds.accent)
    // 2dp converted to pixels. At density 3 this gives 6px.
    val margin = (resources.displayMetrics.density * 2).toInt()
    findViewById<LinearLayout>(R.id.btnCancel).setOnClickListener(this)
    findViewById<LinearLayout>(R.id.btnDone).setOnClickListener(this)

    val aspectRatioList: MutableList<AspectRatio> = ArrayList()
    aspectRatioList.add(AspectRatio(null, 1f, 1f))
    aspectRatioList.add(AspectRatio(null, 3f, 4f))
    // This is the only entry with a title, the uppercased localized "original" string, and it uses
    // 0 for both sides.
    aspectRatioList.add(
      AspectRatio(resources.getString(StringIds.original).uppercase(Locale.getDefault()), 0f, 0f)
    )
    aspectRatioList.add(AspectRatio(null, 3f, 2f))
    aspectRatioList.add(AspectRatio(null, 16f, 9f))
    // With width 0 and weight 1, the five chips split the row equally. The height of MATCH_PARENT
    // is replaced below by 42dp.
    val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
    lp.topMargin = margin
    lp.bottomMargin = margin
    lp.height = (resources.displayMetrics.density * 42).toInt()
    lp.weight = 1f
    // The same LayoutParams instance is passed for every chip.
    for (aspectRatio in aspectRatioList) {
      val aspectView = AspectRatioTextView(context)
      aspectView.setActiveColor(widgetColor)
      aspectView.setAspectRatio(aspectRatio)
      aspectView.setTextColor(Color.WHITE)
      findViewById<LinearLayout>(R.id.viewAspectRatio).addView(aspectView, lp)
      cropAspectRatioViews.add(aspectView)
    }
    // The "original" aspect ratio is selected by default
    val initAspectView = cropAspectRatioViews[2]
    initAspectView.setSelected(true)
    cropAspectRatioViews[2].setTextColor(widgetColor)
    for (aspectView in cropAspectRatioViews) {
      aspectView.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          // The ratio is applied before the selection changes, so isSelected still reports the
          // state from before this tap.
          cropImageView?.setTargetAspectRatio((v as AspectRatioTextView).getAspectRatio(v.isSelected()))
          cropImageView?.setImageToWrapCropBounds()
          // Tapping the chip that is already selected re-applies its ratio but leaves the
          // highlight unchanged.
          if (!(v as AspectRatioTextView).isSelected()) {
            for (cropAspectRatioView in this@ModificationControlsView.cropAspectRatioViews) {
              if (cropAspectRatioView == v) {
                cropAspectRatioView.setSelected(true)
                cropAspectRatioView.setTextColor(widgetColor)
              } else {
                cropAspectRatioView.setSelected(false)
                cropAspectRatioView.setTextColor(Color.WHITE)
              }
            }
          }
        }
      })
    }

    val rotationWheel: GHorizontalWheelView = findViewById(R.id.wheelRotate)
    rotationWheel.setScrollingListener(object : HorizontalProgressWheelView.ScrollingListener {
      // Wheel distance is divided by 42 to get degrees. For example, a delta of 84 rotates the
      // image by 2°.
      override fun onScroll(delta: Float, total: Float) { cropImageView?.postRotate(delta / 42) }
      // Running animations are cancelled so they do not fight the drag. When the drag ends, the
      // image is fitted back into the crop bounds.
      override fun onScrollStart() { cropImageView?.cancelAllAnimations() }
      override fun onScrollEnd() { cropImageView?.setImageToWrapCropBounds() }
    })
    rotationWheel.setMiddleLineColor(widgetColor)

    val straightenButton: FrameLayout = findViewById(R.id.btnRotateReset)
    straightenButton.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) { straightenImage() }
    })

    val rotateButton: FrameLayout = findViewById(R.id.btnRotate90)
    rotateButton.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) { rotateImage(90) }
    })

    val scaleWheel: GHorizontalWheelView = findViewById(R.id.wheelScale)
    scaleWheel.setScrollingListener(object : HorizontalProgressWheelView.ScrollingListener {
      override fun onScroll(delta: Float, total: Float) {
        // The step is the image view's scale range divided by 15000, times delta. For a range of 1
        // to 10 and a delta of 100, this is 9/15000*100 = 0.06. The step is 0 when no image view
        // is set.
        val deltaScale = (cropImageView?.let { it.maxScale - it.minScale } ?: 0f) / TEXT_SCALE_STEP * delta
        cropImageView?.let {
          // Both branches target currentScale+deltaScale. For a negative delta this target is
          // below the current scale, so zoom out is used.
          if (delta > 0) { cropImageView?.zoomInImage(it.currentScale + deltaScale) }
          else { cropImageView?.zoomOutImage(it.currentScale + deltaScale) }
        }
      }
      override fun onScrollStart() { cropImageView?.cancelAllAnimations() }
      override fun onScrollEnd() { cropImageView?.setImageToWrapCropBounds() }
    })
    findViewById<TextView>(R.id.tvScale).setTextColor(widgetColor)
    scaleWheel.setMiddleLineColor(widgetColor)

    findViewById<LinearLayout>(R.id.btnAspectRatioMode).setOnClickListener(this)
    findViewById<LinearLayout>(R.id.btnScaleMode).setOnClickListener(this)
    findViewById<LinearLayout>(R.id.btnRotateMode).setOnClickListener(this)
  }

  private fun straightenImage() {
    // The image is rotated by the negated angle. For example, at 30° it is rotated by -30°, which
    // returns it to 0.
    val currentAngle = cropImageView?.currentAngle ?: 0f
    cropImageView?.postRotate(-currentAngle)
    cropImageView?.setImageToWrapCropBounds()
  }

  private fun rotateImage(degrees: Int) {
    cropImageView?.postRotate(degrees.toFloat())
    cropImageView?.setImageToWrapCropBounds()
  }

  /**
   * Chooses the crop tab when the aspect-ratio tab is visible and falls back to scale otherwise.
   */
  private fun syncWidgetState() {
    if (findViewById<View>(R.id.btnAspectRatioMode).visibility == View.VISIBLE) {
      setWidgetState(WidgetMode.CROP)
    } else {
      setWidgetState(WidgetMode.SCALE)
    }
  }

  /**
   * tab indexes allowedGestures. The scale flag is on for SCALE or ALL, and the rotate flag is on
   * for ROTATE or ALL.
   */
  private fun setAllowedGestures(tab: Int) {
    cropImageView?.isScaleEnabled = allowedGestures[tab] == GestureMode.ALL || allowedGestures[tab] == GestureMode.SCALE
    cropImageView?.isRotateEnabled = allowedGestures[tab] == GestureMode.ALL || allowedGestures[tab] == GestureMode.ROTATE
  }

  private fun setAngleText(angle: Float) {
    findViewById<TextView>(R.id.tvRotateAngle)?.let {
      // Always uses one decimal and a dot separator. For example, 12.345 becomes "12.3°".
      it.text = String.format(Locale.US, "%.1f\u00b0", angle)
    }
  }

  private fun setScaleText(scale: Float) {
    findViewById<TextView>(R.id.tvScale)?.apply {
      // The scale is shown as a whole percent. For example, 1.257 becomes "125".
      text = String.format(Locale.US, "%d", (scale * 100).toInt())
    }
  }

  /**
   * Exactly one tab is marked selected, and only the matching control group and label are shown.
   */
  private fun setWidgetState(mode: WidgetMode) {
    val cropLayout: LinearLayout = findViewById(R.id.btnAspectRatioMode)
    cropLayout.setSelected(mode == WidgetMode.CROP)
    val rotateLayout: LinearLayout = findViewById(R.id.btnRotateMode)
    rotateLayout.setSelected(mode == WidgetMode.ROTATE)
    val scaleLayout: LinearLayout = findViewById(R.id.btnScaleMode)
    scaleLayout.setSelected(mode == WidgetMode.SCALE)
    val aspectRatioRecyclerView: LinearLayout = findViewById(R.id.viewAspectRatio)
    aspectRatioRecyclerView.visibility = if (mode == WidgetMode.CROP) VISIBLE else GONE
    findViewById<View>(R.id.viewRotateControls).visibility = if (mode == WidgetMode.ROTATE) VISIBLE else GONE
    findViewById<View>(R.id.viewScaleControls).visibility = if (mode == WidgetMode.SCALE) VISIBLE else GONE
    findViewById<TextView>(R.id.tvScale).visibility = if (mode == WidgetMode.SCALE) VISIBLE else GONE
    findViewById<TextView>(R.id.tvRotateAngle).visibility = if (mode == WidgetMode.ROTATE) VISIBLE else GONE
    when (mode) {
      // Crop and scale modes allow scaling only. Rotate mode uses index 2, which enables both
      // gestures.
      WidgetMode.SCALE -> setAllowedGestures(0)
      WidgetMode.ROTATE -> setAllowedGestures(2)
      WidgetMode.CROP -> setAllowedGestures(0)
    }
  }

  fun getGestureCropImageView(): GGestureCropImageView? { return cropImageView }

  fun getOnActionClickListener(): ActionClickListener? { return actionClickListener }

  /**
   * A tap on the already-selected tab is ignored, so the mode is not reset. The same check applies
   * to any other selected view that reaches here.
   */
  override fun onClick(view: View) {
    if (view.isSelected()) {
      return
    }
    val id: Int = view.getId()
    if (id == R.id.btnAspectRatioMode) { setWidgetState(WidgetMode.CROP) }
    else if (id == R.id.btnRotateMode) { setWidgetState(WidgetMode.ROTATE) }
    else if (id == R.id.btnScaleMode) { setWidgetState(WidgetMode.SCALE) }
    else if (id == R.id.btnCancel) { actionClickListener?.onCancelClicked() }
    else if (id == R.id.btnDone) { actionClickListener?.onDoneClicked() }
  }

  /**
   * The order matters here. The view is stored first so that syncWidgetState can apply gesture
   * flags to it, and passing null simply detaches the controls.
   */
  fun setGestureCropImageView(cropImageView: GGestureCropImageView?) { 
    this.cropImageView = cropImageView
    cropImageView?.setTransformImageListener(transformImageListener)
    syncWidgetState()
  }

  fun setOnActionClickListener(actionClickListener: ActionClickListener?) { this.actionClickListener = actionClickListener }

  companion object {
    /**
     * Divisor that turns the image view's scale range into a per-unit step for the scale wheel.
     */
    private const val TEXT_SCALE_STEP = 15000f
  }
}
