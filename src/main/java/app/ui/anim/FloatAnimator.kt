/*
 * Animates a single float by pull: each animateTo call works out the current value from the real
 * time elapsed since the target last changed. The caller must keep calling it until the value
 * settles. The first call, a forced call or a zero duration jumps straight to the target; after
 * that, a new target restarts the animation from the current value. While the animation is
 * unfinished, it invalidates the view, if one is set, to request another frame.
 */
package app.ui.anim

import android.animation.TimeInterpolator
import android.os.SystemClock
import android.view.View
import androidx.core.math.MathUtils
import kotlin.math.abs

/**
 * Полезно, когда нужно анимировать неанимируемые свойства view, или она замещена собственной анимацией.
 * @param[view] если задан, вызывает view.invalidate() при изменении состояния анимации
 */
class FloatAnimator(
  private var view: View?,
  private var duration: Long,
  private var interpolator: TimeInterpolator?
) {
  
  private var value: Float = 0.0f
  private var target: Float = 0.0f
  private var running: Boolean = false
  private var startTime: Long = 0L
  private var startValue: Float = 0.0f
  // Пока true, следующее значение применяется сразу, без анимации.
  private var initialized: Boolean = true
  private var onUpdate: Runnable? = null
  
  private var delay: Long = 0L
  
  fun animateTo(target: Float, force: Boolean = false): Float {
    val currentTime = SystemClock.elapsedRealtime()
    
    // Если изменился target, то идем к нему.
    if (!force && duration > 0L && !initialized) {
      // A change under 0.0001 keeps the animation that is already running.
      if (abs(this.target - target) > 0.0001f) {
        running = true
        this.target = target
        startValue = value
        startTime = currentTime
      }
    } else {
      this.target = target
      value = target
      running = false
      initialized = false
    }
    
    if (running) {
      // For example, with duration 200 ms, going from 0 to 10 with 50 ms elapsed gives progress
      // 0.25 and a value of 2.5 when there is no interpolator.
      val timeDiff = (currentTime - startTime - delay).toFloat()
      var timeProgress = timeDiff / duration.toFloat()
      timeProgress = MathUtils.clamp(timeProgress, 0.0f, 1.0f)
      
      if (currentTime - startTime >= delay) {
        value = if (interpolator == null) {
          Lerp.lerp(startValue, this.target, timeProgress)
        } else {
          Lerp.lerp(startValue, this.target, interpolator!!.getInterpolation(timeProgress))
        }
      }
      if (timeProgress >= 1.0F) {
        running = false
      } else {
        if (view != null) view!!.invalidate()
        this.onUpdate?.run()
      }
    }
    
    return value
  }
}
