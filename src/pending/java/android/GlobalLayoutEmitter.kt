package android

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import ii.t_2

internal class GlobalLayoutEmitter(
    private val observableView: View,
) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Must be assigned before the listener is registered, or the first layout pass throws.
     */
    lateinit var emitter: t_2<Rect>
    override fun onGlobalLayout() {
        emitter.onNext(observableView.getGlobalVisibleBounds())
    }
}
