package rx

import android.view.View
import io.reactivex.rxjava3.core.Single
import recycler.rx.ViewObservable

/**
 * Layout signals of a view as a Single.
 */
object ViewRx {

    /**
     * Emits the view itself once, after its next layout pass.
     */
    @JvmStatic
    fun <T : View> afterLayout(view: T): Single<T> =
        ViewObservable.from(view).map { view }.firstOrError()
}
