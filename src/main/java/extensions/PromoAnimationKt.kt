package extensions

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

/**
 * Draws the eye to a promo view with a gentle endless pulse; the pulse stops when the view leaves
 * the window.
 */
fun View.animatePromo() {
    val pulse = ObjectAnimator.ofPropertyValuesHolder(
        this,
        PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.08f),
        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.08f)
    )
    pulse.duration = 800
    pulse.repeatCount = ObjectAnimator.INFINITE
    pulse.repeatMode = ObjectAnimator.REVERSE
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}

        override fun onViewDetachedFromWindow(v: View) {
            pulse.cancel()
            v.removeOnAttachStateChangeListener(this)
        }
    })
    pulse.start()
}
