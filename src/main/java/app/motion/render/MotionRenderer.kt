/*
 * Renders a MotionLayout animation off screen, frame by frame. The layout is inflated without a
 * parent or window. prepareLayout, run on the main thread, loads the motion scene and then
 * measures and lays it out at the configured size. getBitmap then maps each presentation time to a
 * transition progress and draws the layout into a new ARGB_8888 bitmap. Subclasses fill the layout
 * with content and record their input through setData.
 */
package app.motion.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.MainThread
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.viewbinding.ViewBinding
import app.bitmap.BitmapProvider
import app.log3.AppLog
import app.motion.MotionRendererConfig
import io.meltelor.create.R

abstract class MotionRenderer<T : ViewBinding, Data>(
  val context: Context,
  val config: MotionRendererConfig
) : BitmapProvider {
  
  val layout: MotionLayout = LayoutInflater.from(context).inflate(config.layoutResId, null) as MotionLayout
  
  private val durationUs: Long
    get() {
      return config.durationMs * 1000
    }
  
  private val frameDurationUs: Long
    get() {
      // This is integer division: at 30 fps, 1000 / 30 = 33, which gives 33,000 µs per frame.
      return 1000 / config.frameRate * 1000L
    }
  
  private var data: Data? = null
  
  protected fun setData(data: Data) {
    this.data = data
  }
  
  private var frameIndex: Int = 0
  
  override fun getBitmap(presentationTimeUs: Long): Bitmap {
    frameIndex++
    
    val usedTime =
      when {
        presentationTimeUs <= frameDurationUs -> 0L
        presentationTimeUs >= durationUs      -> durationUs
        else                                  -> presentationTimeUs
      }
    
    val progress = usedTime.toFloat() / durationUs.toFloat()
    // These logs need a view with id iv and constraint sets start and end in the layout; the
    // easeInOut value is only logged, and progress is applied linearly.
    AppLog.logger.verbose("MotionRenderer. onRequestFrame " + frameIndex + " at " + usedTime + " / progress = " + progress + " / interpolated = " + easeInOut(progress) + " - " + layout.findViewById<ImageView>(R.id.iv)!!.scaleX)
    AppLog.logger.verbose("MotionRenderer. OnFrameConstraints onFrame " + frameIndex + ", start " + layout.getConstraintSet(R.id.start).getConstraint(R.id.iv).transform.scaleX + " end " + layout.getConstraintSet(R.id.end).getConstraint(R.id.iv).transform.scaleX + ", current " + layout.findViewById<ImageView>(R.id.iv)!!.scaleX)
    
    layout.progress = progress
    
    val t1 = System.currentTimeMillis()
    val bitmap = Bitmap.createBitmap(config.size.width, config.size.height, Bitmap.Config.ARGB_8888)
    val t2 = System.currentTimeMillis()
    val canvas = Canvas(bitmap)
    AppLog.logger.verbose("MotionRenderer. draw to canvas")
    val t3 = System.currentTimeMillis()
    
    layout.draw(canvas)
    
    val t4 = System.currentTimeMillis()
    AppLog.logger.verbose("MotionRenderer. Frame processing time: createBitmap=" + (t2 - t1) + "; canvasMeasure=" + (t3 - t2) + "; canvasDraw=" + (t4 - t3))
    
    return bitmap
  }
  
  /**
   * Quintic ease-in-out: 0.25 gives 16 × 0.25⁵ = 0.015625, 0.75 gives 0.984375, and both halves
   * meet at 0.5.
   */
  fun easeInOut(t: Float): Float {
    if (t < 0.5f) {
      return 16f * t * t * t * t * t
    } else {
      val f = 2.0f * t - 2.0f
      return 0.5f * f * f * f * f * f + 1.0f
    }
  }
  
  /**
   * Loads the motion description, then measures and lays out the layout at the configured size.
   */
  @MainThread
  fun prepareLayout() {
    layout.loadLayoutDescription(config.motionDescId)
    val width = View.MeasureSpec.makeMeasureSpec(config.size.width, View.MeasureSpec.EXACTLY)
    val height = View.MeasureSpec.makeMeasureSpec(config.size.height, View.MeasureSpec.EXACTLY)
    layout.measure(width, height)
    AppLog.logger.verbose("MotionRenderer. OnFrameConstraints afterLoad " + frameIndex + ", start " + layout.getConstraintSet(R.id.start).getConstraint(R.id.iv).transform.scaleX + " end " + layout.getConstraintSet(R.id.end).getConstraint(R.id.iv).transform.scaleX + ", current " + layout.findViewById<ImageView>(R.id.iv)!!.scaleX)
    // Measure and layout are done by hand because the layout is never attached to a window;
    // without them it has no size to draw at.
    layout.layout(0, 0, config.size.width, config.size.height)
    // Requires a transition with id transition in the scene loaded above.
    layout.getTransition(R.id.transition).duration = config.durationMs.toInt()
  }
  
}
