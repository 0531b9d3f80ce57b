/*
 * Internal view model holding PlanInfo state through BaseStateViewModel, adding nothing.
 */
package app.viewmodel3

import app.config.PlanInfo
import io.meltelor.core.viewmodel.BaseStateViewModel

internal class StateViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {

}
