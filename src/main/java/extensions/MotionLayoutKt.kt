/*
 * Registers a MotionLayout transition listener that reacts only to completed transitions and
 * passes the id of the reached state to the caller's block. The start, progress and trigger
 * callbacks do nothing.
 */
package extensions

import androidx.constraintlayout.motion.widget.MotionLayout

internal fun MotionLayout.addTransitionCompletedListener(
    block: (Int) -> Unit
) {
    val listener = object : MotionLayout.TransitionListener {
        override fun onTransitionStarted(
            motionLayout: MotionLayout?, startId: Int, endId: Int
        ) = Unit

        override fun onTransitionChange(
            motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float
        ) = Unit

        override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
            block.invoke(currentId)
        }

        override fun onTransitionTrigger(
            motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float
        ) = Unit
    }

    // No reference to the listener is returned, so the caller cannot remove it later.
    addTransitionListener(listener)
}
