package app.viewmodel3

import app.config.PlanInfo
import io.meltelor.AppState
import extensions.blockingGetWithTimeout
import app.remote.RemoteConfigFlags
import io.meltelor.core.viewmodel.BaseStateViewModel

class AccountViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {
    /**
     * Reads the remote flag synchronously on every access, with false passed as the default value.
     */
    val isPremium: Boolean
        get() = RemoteConfigFlags.favReelsEnabled.blockingGetWithTimeout(false)

    /**
     * The paid editing tools (copy, move, combine, adjust) are open on a premium plan.
     */
    val hasAccess: Boolean
        get() = (appState as AppState).isPremium()
}
