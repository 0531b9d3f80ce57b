package app.viewmodel3

import io.meltelor.MeltelorApplication
import io.meltelor.core.viewmodel.BaseStateViewModel
import app.config.PlanInfo

/**
 * The default argument casts appState, so omitting it throws ClassCastException unless appState is
 * a MeltelorApplication.
 */
class AppViewModel(appState: PlanInfo, application: MeltelorApplication = appState as MeltelorApplication) : BaseStateViewModel<PlanInfo>(appState)
