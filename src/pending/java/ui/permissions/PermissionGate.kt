package ui.permissions

import android.app.Activity
import ii.b_2
import ii.s_2

internal interface PermissionGate: PermissionHooks {

    fun isGranted(): Boolean

    /**
     * Returns b_2, whereas ResultGateContract's request returns an s_2 carrying Int values.
     */
    fun requestPermission(activity: Activity, requestCode: Int): b_2

    val dismissals: s_2<Unit>
}
