package ui.permissions

import android.app.Activity
import io.reactivex.rxjava3.core.Observable

internal interface ResultGateContract : PermissionHooks {

    fun isGranted(): Boolean

    /**
     * Same shape as PermissionGate, except that the request yields Observable of Int instead of Completable.
     */
    fun requestResult(activity: Activity, requestCode: Int): Observable<Int>

    val dismissals: Observable<Unit>
}
