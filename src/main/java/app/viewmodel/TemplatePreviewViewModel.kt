/*
 * Loads one video template by id for a preview screen. loadTemplate sets a hint state and asks the
 * creator manager for the details. The callback then either sets a not-found hint, or stores the
 * template, clears to an empty error state and posts it to templateLiveData.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppConfig
import app.creator.CreatorNavigator
import app.model.VideoTemplate
import core.ui.Message
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.create.CreatorManager

class TemplatePreviewViewModel(
    appState: AppConfig,
    private val navigator: CreatorNavigator
) : BaseStateViewModel<AppConfig>(appState) {

    private val components = CreatorManager.getInstance()

    private val analytics = components.getExternalNavigator()

    var template: VideoTemplate? = null
        private set

    private val mutableTemplateLiveData = MutableLiveData<VideoTemplate?>()
    val templateLiveData: LiveData<VideoTemplate?>
        get() = mutableTemplateLiveData

    fun loadTemplate(templateId: String) {
        setState(Message.EmptyHint)
        components.loadTemplateDetails(templateId) { onTemplateLoaded(it) }
    }

    private fun onTemplateLoaded(template: VideoTemplate?) {
        if (template == null) {
            setState(Message.Hint("VideoTemplate not found"))
            return
        }
        setState(Message.EmptyError)
        this.template = template
        // The property is assigned right away, before the posted value reaches observers.
        mutableTemplateLiveData.postValue(template)
    }

}
