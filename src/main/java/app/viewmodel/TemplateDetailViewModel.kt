/*
 * Drives a template detail screen in two steps through the shared CreatorManager. First,
 * loadTemplate fetches the template info by id: the callback stores it in currentTemplate,
 * publishes it through templateLive, and emits its preview URL as a ViewState. Then
 * createFromTemplate loads the full Template for that stored info and navigates according to the
 * subscription flag. Both steps set a hint message while loading, then either a not-found hint or
 * EmptyError once the callback arrives. createFromTemplate does nothing unless loadTemplate has
 * succeeded first and clearTemplate has not run since.
 */
package app.viewmodel

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppConfig
import app.creator.CreatorNavigator
import app.model.Template
import app.model.TemplateInfo
import core.ui.Message
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.create.CreatorManager

class TemplateDetailViewModel(appState: AppConfig, private val navigator: CreatorNavigator) :
    BaseStateViewModel<AppConfig>(appState) {

    private val creatorService = CreatorManager.getInstance()
    private val adManager = creatorService.getExternalNavigator()
    private val fileDownloader = CreatorManager.getInstance().getFileDownloader()
    private val creatorContext = creatorService.getCreatorContext()
    private val mediaFileProcessor = creatorService.getMediaFileProcessor()
    private val cloudController = creatorService.getCloudController()
    private val subscription = creatorService.getExternalFeatureProvider().getConfig()

    /**
     * Only onTemplateLoaded sets this to a non-null value, and clearTemplate resets it;
     * createFromTemplate returns early while it is null.
     */
    var currentTemplate: TemplateInfo? = null
        private set

    private val templateLiveData = MutableLiveData<TemplateInfo?>()
    val templateLive: LiveData<TemplateInfo?> get() = templateLiveData

    private val stateLiveData = MutableLiveData<ViewState>()
    val viewState: LiveData<ViewState> get() = stateLiveData

    val isSubscribed: Boolean
        get() = subscription.isPreviewEnabled()

    val isTemplateVertical: Boolean
        get() {
            // Reads the premium flag of the loaded info, falling back to false when nothing is
            // loaded or after clearTemplate.
            return currentTemplate?.premium ?: false
        }

    fun loadTemplate(templateId: String) {
        // The hint stays until onTemplateLoaded replaces it with either a not-found hint or
        // EmptyError.
        setState(Message.EmptyHint)
        creatorService.loadTemplateInfo(templateId, ::onTemplateLoaded)
    }

    private fun onTemplateLoaded(template: TemplateInfo?) {
        if (template == null) {
            setState(Message.Hint("Template not found"))
            return
        }

        setState(Message.EmptyError)
        // A null result returns above, so this keeps the previous template, or null, whenever the
        // lookup fails.
        currentTemplate = template

        templateLiveData.postValue(template)
        // Unlike the postValue above, assigning value directly is only allowed on the main thread,
        // so this callback must be delivered there.
        stateLiveData.value = ViewState.UrlState(template.previewUrl)
    }

    fun clearTemplate() {
        currentTemplate = null
    }

    fun showTryWithAds(fragmentManager: FragmentManager, onActionTryWithAds: () -> Unit) {
        adManager?.showOverlay(fragmentManager, subscription.isReelsEnabled(), onActionTryWithAds)
    }

    fun createFromTemplate() {
        // The info is captured here so the callback still gets it even if clearTemplate runs while
        // the full template is loading.
        val template = currentTemplate ?: return
        setState(Message.EmptyHint)

        creatorService.loadTemplate(template.id) { receivedTemplate ->
            onTemplateReady(template, receivedTemplate)
        }
    }

    private fun onTemplateReady(templateInfo: TemplateInfo, template: Template?) {

        if (template == null) {
            setState(Message.Hint("Template not found"))
            return
        }

        setState(Message.EmptyError)

        // Both branches pass the same id and bundle id; only the destination differs, collection
        // preview when the preview flag is on and the editor otherwise.
        if (isSubscribed) {
            val args = Bundle()
            args.putString("template_id", templateInfo.id)
            args.putString("template_bundle_id", templateInfo.bundleId)
            navigator.showTemplatesCollectionPreview(args)
        } else {
            val args = Bundle()
            args.putString("template_id", templateInfo.id)
            args.putString("template_bundle_id", templateInfo.bundleId)
            navigator.showTemplateEditor(args)
        }
    }

    /**
     * The only subtype carries the preview URL taken from the loaded info.
     */
    sealed class ViewState(val url: String) {
        class UrlState(url: String) : ViewState(url)
    }
}
