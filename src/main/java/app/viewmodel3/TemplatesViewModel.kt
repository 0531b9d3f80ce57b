/*
 * Drives a templates home screen: it loads template sections from CreatorManager and opens
 * templates, collections and video templates through an activity result launcher. refresh
 * subscribes to observeHomeSections; each success posts the sections to templatesLiveData and sets
 * Message.EmptyError, and the sync starter is then started. Every open call passes a new
 * CreatorSessionParams(true).
 */
package app.viewmodel3

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.log3.AppLog
import app.config.PlanInfo
import app.creator.CreatorSessionParams
import app.model.TemplateInfo
import app.model.VideoTemplateInfo
import app.templates.TemplateSection
import core.ui.Message
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.create.CreatorManager

class TemplatesViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {
    private val templates: CreatorManager
    private val templatesLiveData: MutableLiveData<List<TemplateSection>>
    private var selectedTemplate: VideoTemplateInfo? = null

    init {
        templates = CreatorManager.getInstance()
        templatesLiveData = MutableLiveData<List<TemplateSection>>()
    }

    private fun onTemplatesUpdated(items: List<TemplateSection>) {
        templatesLiveData.postValue(items)
        setState(Message.EmptyError)
    }

    fun getTemplatesLiveData(): LiveData<List<TemplateSection>> {
        return templatesLiveData
    }

    fun openTemplate(activity: Activity, launcher: ActivityResultLauncher<Intent>, template: TemplateInfo) {
        // A template with an empty templateUrl opens straight in the editor; any other opens in
        // the preview.
        if (template.templateUrl.isEmpty()) {
            templates.openTemplateEditor(
                activity,
                launcher,
                template.id,
                true,
                CreatorSessionParams(true)
            )
        } else {
            templates.openTemplatePreview(
                activity,
                launcher,
                template.id,
                CreatorSessionParams(true)
            )
        }
    }

    fun openCollection(activity: Activity, launcher: ActivityResultLauncher<Intent>, templatesCollectionId: String) {
        templates.openTemplatesCollection(activity, launcher, templatesCollectionId)
    }

    fun selectTemplate(activity: Activity, launcher: ActivityResultLauncher<Intent>, template: VideoTemplateInfo?) {
        // The field is set even to null, and the preview opens only for a non-null template.
        this.selectedTemplate = template
        if (template != null) {
            templates.openVideoTemplatePreview(
                activity,
                launcher,
                template.id,
                CreatorSessionParams(true)
            )
        }
    }

    fun refresh() {
        AppLog.debug("TemplatesHomeViewModel. onAction updateData")
        // Each call adds a new subscription that is not stored, and sections are posted only when
        // the call succeeds; a failure is only logged.
        templates.observeHomeSections()
            .doOnSuccess { onTemplatesUpdated(it) }
            .subscribe({ }, { AppLog.debug("TemplatesHomeViewModel. observeHomeSections failed: $it") })
        templates.getSyncStarter().start()
    }
}
