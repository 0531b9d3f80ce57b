/*
 * Passes an AppConfig state to BaseStateViewModel and keeps a private CreatorNavigator; it
 * declares no other members.
 */
package app.viewmodel

import app.core.AppConfig
import app.creator.CreatorNavigator
import io.meltelor.core.viewmodel.BaseStateViewModel

class NavigatorViewModel(
    appState: AppConfig,
    private val navigator: CreatorNavigator,
) : BaseStateViewModel<AppConfig>(appState)
