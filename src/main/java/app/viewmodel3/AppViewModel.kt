/*
 * A BaseStateViewModel over PlanInfo that adds no members of its own.
 */
package app.viewmodel3

import app.config.PlanInfo
import io.meltelor.core.viewmodel.BaseStateViewModel

class AppViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState)
