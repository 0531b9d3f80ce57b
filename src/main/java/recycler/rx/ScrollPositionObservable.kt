/*
 * Emits the position of the first fully visible item of a RecyclerView each time scrolling comes
 * to rest, as a stream on the main thread. Subscribing adds a scroll listener that remembers the
 * previous scroll state; cancelling the subscription removes it. Only linear layout managers give
 * positions, the threshold filters out positions near either end, and a repeat of the last
 * position is dropped.
 */
package recycler.rx

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class ScrollPositionObservable private constructor(private val recyclerView: RecyclerView,
                               val threshold: Int = 0 //=adapter is at the last position.
) : ObservableOnSubscribe<Int> {

    override fun subscribe(emitter: ObservableEmitter<Int>) {

        val scrollListener = object : RecyclerView.OnScrollListener() {

            // Keeps the state from the previous callback, so the IDLE branch can tell how
            // scrolling ended.
            private var lastState = RecyclerView.SCROLL_STATE_IDLE

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Returns before lastState is updated, so a state seen while no adapter is set is
                // not remembered.
                if (recyclerView.adapter == null) return
                val itemCount = recyclerView.adapter?.itemCount ?: 0

                when (newState) {
                    // Needs the previous state to be SETTLING or IDLE, so a drag released without
                    // a fling (DRAGGING to IDLE) emits nothing.
                    RecyclerView.SCROLL_STATE_IDLE -> {

                        // Only when coming to rest after settling or when already idle
                        if (lastState == RecyclerView.SCROLL_STATE_SETTLING ||
                            lastState == RecyclerView.SCROLL_STATE_IDLE) {

                            // A layout manager that is not a LinearLayoutManager gives null here,
                            // and so nothing is emitted.
                            val position = (recyclerView.layoutManager as? LinearLayoutManager)
                                ?.findFirstCompletelyVisibleItemPosition()
                                ?.let{
                                    // Keeps only positions from threshold to itemCount - threshold
                                    // - 1. With 10 items and threshold 2, positions 2 to 7 pass.
                                    // With threshold 0, NO_POSITION (-1) fails the lower bound.
                                    return@let if (it > itemCount - threshold - 1 || threshold > it) null
                                    else it
                                }

                            // Only emit the position if it's valid, otherwise ignore.
                            position?.let { emitter.onNext(it) }
                        }
                    }
                }

                // Set after the check, so the comparison above sees the state from before this
                // change.
                lastState = newState
            }
        }

        recyclerView.addOnScrollListener(scrollListener)
        // Removes the listener when the subscriber disposes, so the RecyclerView stops calling
        // into a finished stream.
        emitter.setCancellable { recyclerView.removeOnScrollListener(scrollListener) }
    }

    companion object {

        /**
         * subscribeOn adds the listener on the main thread. distinctUntilChanged drops a rest on
         * the same position as the last emission; for example, a short fling that leaves item 4
         * first again stays silent.
         */
        fun observeScrollPositions(recyclerView: RecyclerView, threshold: Int = 0): Observable<Int> =
            Observable.create(ScrollPositionObservable(recyclerView, threshold))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
    }
}
