/*
 * Feeds a template media screen whose identifiers come from a saved Bundle. restoreState reads the
 * template id and bundle id and, when a bundle id is present, loads that bundle's templates
 * through CreatorManager; the callback posts them to templatesLive and clears the loading message.
 * openEditor records the chosen template in the shared CreatorContext and opens the editor with
 * the template ids and the chosen media paths. The subscription and ad helpers are read on each
 * call rather than cached.
 */
package app.viewmodel

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppConfig
import app.creator.CreatorContext
import app.creator.CreatorNavigator
import app.model.Template
import app.templates.TemplateSection
import core.ui.Message
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.create.CreatorManager

class TemplateMediaViewModel(
    appState: AppConfig,
    private val navigator: CreatorNavigator,
) : BaseStateViewModel<AppConfig>(appState) {

    private val creatorService = CreatorManager.getInstance()
    private val collectionRepository = creatorService.getTemplateDataSource()
    private val adManager = creatorService.getExternalNavigator()
    private val subscription = creatorService.getExternalFeatureProvider().getConfig()
    val recentTemplates: CreatorContext = creatorService.getCreatorContext()

    private val collectionLiveData = MutableLiveData<TemplateSection?>()

    /**
     * Both identifiers stay empty until restoreState finds them in a non-null Bundle, with a
     * missing key also reading as empty.
     */
    var templateId: String = ""
        private set
    private var templateBundleId: String = ""

    private val templatesLiveData = MutableLiveData<List<Template>?>()
    val templatesLive: LiveData<List<Template>?> get() = templatesLiveData

    private fun onTemplatesLoaded(templates: List<Template>?) {
        // A null list is posted as-is, so observers must handle null as well as an empty list.
        templatesLiveData.postValue(templates)
        setState(Message.EmptyError)
    }

    fun checkTemplateAvailable(templateId: String, onComplete: (Boolean) -> Unit) {
        collectionRepository.removeTemplate(templateId, onComplete)
    }

    fun restoreState(savedInstanceState: Bundle?) {
        // With no saved Bundle the previous identifiers and state are left untouched.
        if (savedInstanceState == null) return

        templateId = savedInstanceState.getString("template_id", "")
        templateBundleId = savedInstanceState.getString("template_bundle_id", "")

        // Without a bundle id nothing is loaded and the message state is not changed, so
        // templatesLive keeps whatever it held.
        if (templateBundleId.isEmpty()) return

        setState(Message.EmptyHint)
        creatorService.loadBundleTemplates(
            templateBundleId,
            ::onTemplatesLoaded
        )
    }

    fun isSubscribed(): Boolean = subscription.isPreviewEnabled()

    fun showTryWithAds(fragmentManager: FragmentManager, onActionTryWithAds: () -> Unit) {
        adManager?.showOverlay(fragmentManager, subscription.isReelsEnabled(), onActionTryWithAds)
    }

    fun openEditor(template: Template, medias: List<String>) {
        // Stored on the shared CreatorContext before navigating, so the template is already
        // recorded when the editor is shown.
        recentTemplates.activeTemplate = template

        val args = Bundle()
        args.putString("template_id", template.id)
        args.putString("template_bundle_id", template.bid)
        // Copied into an ArrayList because putStringArrayList accepts only that type.
        args.putStringArrayList("templates_media_list", ArrayList(medias))
        navigator.showTemplateEditor(args)
    }
}
