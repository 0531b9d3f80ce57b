package ui.permissions

import android.app.Activity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

internal interface PermissionGate: PermissionHooks {

    fun isGranted(): Boolean

    /**
     * Returns a Completable, whereas ResultGateContract's request returns an Observable carrying Int values.
     */
    fun requestPermission(activity: Activity, requestCode: Int): Completable

    fun getDismissals(): Observable<Unit>
}
