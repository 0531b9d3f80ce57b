package extensions

import android.view.animation.Animation

// Animation listener that leaves only onAnimationEnd to implement
abstract class AnimationEndListener : Animation.AnimationListener {
    /**
     * Both are empty on purpose. Subclasses still may override them.
     */
    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
