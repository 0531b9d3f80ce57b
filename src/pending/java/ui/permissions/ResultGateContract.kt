package ui.permissions

import android.app.Activity
import ii.s_2

internal interface ResultGateContract : PermissionHooks {

    fun isGranted(): Boolean

    /**
     * Same shape as PermissionGate, except that the request yields s_2 of Int instead of b_2.
     */
    fun requestResult(activity: Activity, requestCode: Int): s_2<Int>

    val dismissals: s_2<Unit>
}
