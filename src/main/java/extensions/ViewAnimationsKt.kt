/*
 * Slides and fades views in and out with view animations, switching visibility around them. Hiding
 * runs only on a visible view; it sets GONE when the fade ends and then calls back. Showing calls
 * back at once if the view is already visible; otherwise it makes the view visible and slides it
 * up into place. setVisibilityAnimated routes to one or the other.
 */
package extensions

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

fun View.hideWithAnimation(
    duration: Long = 100,
    translateDispersion: Int = 100,
    onAnimationEnd: () -> Unit = :: emptyCallbackForHide
) {
    // A view that is not VISIBLE is left as it is, and onAnimationEnd is never called.
    if (visibility == View.VISIBLE) {
        // Passing true makes both children share the set's interpolator, and the duration set on
        // the set applies to both.
        val animationSet = AnimationSet(true)
        animationSet.interpolator = AccelerateInterpolator()
        animationSet.duration = duration
        val fadeOutAnimation = AlphaAnimation(1f, 0f)
        fadeOutAnimation.setAnimationListener(object : AnimationEndListener() {
            override fun onAnimationEnd(animation: Animation) {
                visibility = View.GONE
                onAnimationEnd()
            }
        })
        // Slides downward by translateDispersion pixels while fading, 100 px by default.
        val moveTop = TranslateAnimation(0f, 0f, 0f, translateDispersion.toFloat())

        animationSet.addAnimation(fadeOutAnimation)
        animationSet.addAnimation(moveTop)

        startAnimation(animationSet)
    }
}

private fun emptyCallbackForHide() {}

fun View.showWithAnimation(
    duration: Long = 100,
    translateDispersion: Int = 100,
    onAnimationEnd: () -> Unit = :: emptyCallbackForShow
) {
    // An already visible view runs no animation, but the callback still fires.
    if (visibility == View.VISIBLE) {
        onAnimationEnd()
        return
    }
    val animationSet = AnimationSet(true)
    animationSet.interpolator = AccelerateInterpolator()
    animationSet.duration = duration
    val fadeInAnimation = AlphaAnimation(0f, 1f)
    fadeInAnimation.setAnimationListener(object : AnimationEndListener() {
        override fun onAnimationStart(animation: Animation) {
            visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animation) {
            onAnimationEnd()
        }
    })
    val moveUp = TranslateAnimation(0f, 0f, translateDispersion.toFloat(), 0f)
    animationSet.addAnimation(fadeInAnimation)
    animationSet.addAnimation(moveUp)
    // The view is made visible before the animation starts so that it is drawn; the listener's
    // onAnimationStart sets VISIBLE again.
    visibility = View.VISIBLE
    startAnimation(animationSet)
}

private fun emptyCallbackForShow() {}

/**
 * VISIBLE fades the view in, GONE or INVISIBLE fades it out and then sets that visibility.
 */
fun View.setVisibilityAnimated(visibility: Int) {
    // hideWithAnimation ends with GONE, and this callback then overrides that with the requested
    // value, so INVISIBLE keeps the view's space.
    if (visibility == View.VISIBLE) showWithAnimation()
    else hideWithAnimation { this.visibility = visibility }
}
