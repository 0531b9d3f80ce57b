/*
 * Pushes the view's globalVisibleBounds to an Rx emitter on every global layout pass; emitter must
 * be assigned before registration, or onGlobalLayout throws.
 */
package extensions

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import io.reactivex.rxjava3.core.ObservableEmitter

internal class GlobalLayoutEmitter(
    private val observableView: View,
) : ViewTreeObserver.OnGlobalLayoutListener {
    lateinit var emitter: ObservableEmitter<Rect>
    override fun onGlobalLayout() {
        emitter.onNext(observableView.globalVisibleBounds)
    }
}
