/*
 * Turns the next change to a RecyclerView adapter into a Single that carries one position.
 * Subscribing stores the emitter, gives itself to that emitter as the disposable and registers as
 * the adapter's data observer. The first change callback completes the Single. RxJava then
 * disposes this object, which unregisters it and drops the adapter.
 */
package recycler.rx

import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.disposables.Disposable

class AdapterDataEmitter private constructor(private var adapter: RecyclerView.Adapter<*>?) :
    RecyclerView.AdapterDataObserver(), SingleOnSubscribe<Int>, Disposable {

    private var emitter: SingleEmitter<Int>? = null


    /**
     * Disposed means dispose has already cleared the adapter reference.
     */
    public override fun isDisposed(): Boolean {
        return adapter == null
    }

    override fun dispose() {
        adapter?.unregisterAdapterDataObserver(this)
        adapter = null
    }

    override fun onChanged() {
        // A change to the whole data set has no range, so it reports position 0.
        emitter?.onSuccess(0)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        emitter?.onSuccess(positionStart)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        emitter?.onSuccess(positionStart)
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        emitter?.onSuccess(fromPosition)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        // Reports the slot just before the removed range: removing items from position 5 emits 4,
        // and removing from position 0 emits -1.
        emitter?.onSuccess(positionStart - 1)
    }


    override fun subscribe(emitter: SingleEmitter<Int>) {
        this.emitter = emitter
        emitter?.setDisposable(this)
        adapter?.registerAdapterDataObserver(this)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        emitter?.onSuccess(positionStart)
    }

    companion object {

        /**
         * Each call makes a new observer, so every returned Single watches the adapter on its own.
         */
        fun observe(adapter: RecyclerView.Adapter<*>): Single<Int> {
            return Single.create(AdapterDataEmitter(adapter))
        }
    }
}
