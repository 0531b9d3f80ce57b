package ui.permissions

import android.app.Activity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

internal interface PermissionGate: PermissionHooks {

    fun isGranted(): Boolean

    /**
     * Returns Completable, whereas ResultGateContract's request returns an s_2 carrying Int values.
     */
    fun requestPermission(activity: Activity, requestCode: Int): Completable

    val dismissals: Observable<Unit>
}
