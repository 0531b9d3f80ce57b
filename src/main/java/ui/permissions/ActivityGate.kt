package ui.permissions

import android.app.Activity
import android.os.Bundle
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Stub gate: hooks do nothing, and requestPermission returns Completable.complete() for any activity and code.
 */
internal class ActivityGate: PermissionGate {

    override fun onStart() = Unit

    override fun onStop() = Unit

    override fun onRestoreState(bundle: Bundle) = Unit

    override fun getDismissals(): Observable<Unit> = Observable.never()

    override fun requestPermission(activity: Activity, requestCode: Int): Completable =
        Completable.complete()

    /**
     * Neither flag is assigned in this class, so isReady and isGranted always return false.
     */
    private var isReady: Boolean = false

    override fun isReady(): Boolean = isReady

    private var isGranted: Boolean = false

    override fun isGranted(): Boolean = isGranted
}
