package ui.permissions

import android.app.Activity
import android.os.Bundle
import ii.s_2

/**
 * Stub gate: hooks do nothing, and both flags are never assigned, so they always return false.
 */
internal class ResultGate : ResultGateContract {

    override val dismissals: s_2<Unit> = s_2.g0()

    override fun onStart() = Unit

    override fun onStop() = Unit

    override fun onRestoreState(bundle: Bundle) = Unit

    /**
     * Builds a new s_2.g0() on every call, separate from the dismissals instance.
     */
    override fun requestResult(activity: Activity, requestCode: Int): s_2<Int> =
        s_2.g0()

    private var isGranted: Boolean = false

    override fun isGranted(): Boolean = isGranted

    private var isReady: Boolean = false

    override fun isReady(): Boolean = isReady
}
