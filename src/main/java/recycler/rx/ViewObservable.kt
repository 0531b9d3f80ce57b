package recycler.rx

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.core.Observable

/**
 * View events as streams.
 */
object ViewObservable {

    /**
     * Emits the recycler view each time a scroll has come to rest: when the scroll state returns to
     * idle, and for a jump (scrollToPosition) that scrolls while idle.
     */
    @JvmStatic
    fun scrolls(recyclerView: RecyclerView): Observable<View> = Observable.create { emitter ->
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) emitter.onNext(view)
            }

            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                // Posted: a jump reports its scroll inside the layout pass, where size changes made
                // by a subscriber would not be measured.
                if (view.scrollState == RecyclerView.SCROLL_STATE_IDLE) view.post { emitter.onNext(view) }
            }
        }
        recyclerView.addOnScrollListener(listener)
        emitter.setCancellable { recyclerView.removeOnScrollListener(listener) }
    }

    /**
     * Emits the view once, after its next layout pass.
     */
    @JvmStatic
    fun from(view: View): Observable<View> = Observable.create { emitter ->
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                emitter.onNext(view)
                emitter.onComplete()
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        emitter.setCancellable { view.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
    }
}
