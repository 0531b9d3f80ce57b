package ui.permissions

import android.app.Activity
import io.reactivex.rxjava3.core.Observable

internal interface ResultGateContract : PermissionHooks {

    fun isGranted(): Boolean

    /**
     * Same shape as PermissionGate, except that the request yields an Observable of Int instead of a Completable.
     */
    fun requestResult(activity: Activity, requestCode: Int): Observable<Int>

    fun getDismissals(): Observable<Unit>
}
