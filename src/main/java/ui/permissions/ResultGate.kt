package ui.permissions

import android.app.Activity
import android.os.Bundle
import io.reactivex.rxjava3.core.Observable

/**
 * Stub gate: hooks do nothing, and both flags are never assigned, so they always return false.
 */
internal class ResultGate : ResultGateContract {

    override fun getDismissals(): Observable<Unit> = Observable.never()

    override fun onStart() = Unit

    override fun onStop() = Unit

    override fun onRestoreState(bundle: Bundle) = Unit

    /**
     * Builds a new Observable.never() on every call, separate from the dismissals instance.
     */
    override fun requestResult(activity: Activity, requestCode: Int): Observable<Int> =
        Observable.never()

    private var isGranted: Boolean = false

    override fun isGranted(): Boolean = isGranted

    private var isReady: Boolean = false

    override fun isReady(): Boolean = isReady
}
