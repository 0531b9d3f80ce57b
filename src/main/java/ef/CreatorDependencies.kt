/*
 * Maps a requested view model class to a new instance built from the app configuration and
 * navigator given at construction. Matching uses class equality, so a subclass of a listed view
 * model does not match and falls through to the exception. Each call builds a new object, and the
 * unchecked cast back to T holds because each branch returns the class it matched.
 */
package ef

import androidx.lifecycle.ViewModel
import app.create.editor.VideoEditorViewModel
import app.core.AppConfig
import app.creator.CreatorNavigator
import app.viewmodel.AppStateViewModel
import app.viewmodel.DevTemplateViewModel
import app.viewmodel.HomeViewModel
import app.viewmodel.NavigatorViewModel
import app.viewmodel.TemplateDetailViewModel
import app.viewmodel.TemplateMediaViewModel
import app.viewmodel.TemplatePreviewViewModel
import app.viewmodel.TemplatesCollectionViewModel
import app.viewmodel.VideoCombinerViewModel
import app.viewmodel.VideoTemplatePreviewViewModel
import viewmodel.ViewModelFactory

/**
 * Builds the creator's view models, each with the app state and the creator navigator of the host activity.
 */
@Suppress("UNCHECKED_CAST")
class CreatorDependencies(
    private val appState: AppConfig,
    private val navigator: CreatorNavigator
) : ViewModelFactory {

    /**
     * Unknown classes throw IllegalArgumentException naming the class instead of returning null.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        HomeViewModel::class.java -> HomeViewModel(appState, navigator)
        TemplateDetailViewModel::class.java -> TemplateDetailViewModel(appState, navigator)
        TemplatePreviewViewModel::class.java -> TemplatePreviewViewModel(appState, navigator)
        TemplatesCollectionViewModel::class.java -> TemplatesCollectionViewModel(appState, navigator)
        TemplateMediaViewModel::class.java -> TemplateMediaViewModel(appState, navigator)
        DevTemplateViewModel::class.java -> DevTemplateViewModel(appState, navigator)
        NavigatorViewModel::class.java -> NavigatorViewModel(appState, navigator)
        // The only view model here that is built without the navigator.
        AppStateViewModel::class.java -> AppStateViewModel(appState)
        VideoTemplatePreviewViewModel::class.java -> VideoTemplatePreviewViewModel(appState, navigator)
        VideoCombinerViewModel::class.java -> VideoCombinerViewModel(appState, navigator)
        VideoEditorViewModel::class.java -> VideoEditorViewModel(appState, navigator)
        else -> throw IllegalArgumentException("Unknown ViewModel class ${modelClass.name}")
    } as T
}
