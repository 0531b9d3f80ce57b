/*
 * Holds the app configuration as state, adding nothing to BaseStateViewModel.
 */
package app.viewmodel

import app.core.AppConfig
import io.meltelor.core.viewmodel.BaseStateViewModel

class AppStateViewModel(
    appState: AppConfig
) : BaseStateViewModel<AppConfig>(appState)
