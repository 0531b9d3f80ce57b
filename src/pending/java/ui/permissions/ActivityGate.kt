package ui.permissions

import android.app.Activity
import android.os.Bundle
import ii.b_2
import ii.s_2

/**
 * Stub gate: hooks do nothing, and requestPermission returns b_2.h() for any activity and code.
 */
internal class ActivityGate: PermissionGate {

    override fun onStart() = Unit

    override fun onStop() = Unit

    override fun onRestoreState(bundle: Bundle) = Unit

    override val dismissals: s_2<Unit> = s_2.g0()

    override fun requestPermission(activity: Activity, requestCode: Int): b_2 =
        b_2.h()

    /**
     * Neither flag is assigned in this class, so isReady and isGranted always return false.
     */
    private var isReady: Boolean = false

    override fun isReady(): Boolean = isReady

    private var isGranted: Boolean = false

    override fun isGranted(): Boolean = isGranted
}
