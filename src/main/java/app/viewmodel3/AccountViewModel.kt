package app.viewmodel3

import app.config.PlanInfo
import extensions.blockingGetWithTimeout
import app.remote.RemoteConfigFlags
import io.meltelor.core.viewmodel.BaseStateViewModel

class AccountViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {
    /**
     * Reads the remote flag synchronously on every access, with false passed as the default value.
     */
    val isPremium: Boolean
        get() = RemoteConfigFlags.favReelsEnabled.blockingGetWithTimeout(false)
}
