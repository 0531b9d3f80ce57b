/*
 * The start and end captures store a TextView's current text colour under PROP_COLOR.
 * createAnimator then builds an ARGB animator between the two colours. It skips views that are not
 * text views, that lack either value, or whose colour stays the same.
 */
package transitions

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.TextView
import androidx.transition.Transition
import androidx.transition.TransitionValues

/**
 * Animates the text colour of text views between the two scenes.
 */
open class ColorTransition : Transition() {

    private fun capture(values: TransitionValues) {
        (values.view as? TextView)?.let { values.values[PROP_COLOR] = it.currentTextColor }
    }

    override fun captureStartValues(transitionValues: TransitionValues) = capture(transitionValues)

    override fun captureEndValues(transitionValues: TransitionValues) = capture(transitionValues)

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        val start = startValues?.values?.get(PROP_COLOR) as? Int ?: return null
        val end = endValues?.values?.get(PROP_COLOR) as? Int ?: return null
        if (start == end) return null
        val view = endValues.view as TextView
        // The view already shows the end colour, so it is set back to the start colour to avoid a
        // one-frame jump before the animator's first update.
        view.setTextColor(start)
        return ValueAnimator.ofObject(ArgbEvaluator(), start, end).apply {
            addUpdateListener { view.setTextColor(it.animatedValue as Int) }
        }
    }

    companion object {
        private const val PROP_COLOR = "transitions:ColorTransition:color"
    }
}
