/*
 * Links a template collection screen to the creator flows. loadCollection looks up a section by id
 * in CreatorManager's sections map and publishes it through collectionLive; an unknown id
 * publishes nothing and leaves the state as it was. openTemplate sends a template to the editor or
 * the preview depending on whether it has a template URL. The two Activity-based methods hand off
 * to CreatorManager with a result launcher, except that a video preview requested from inside
 * CreatorActivity uses the in-app navigator instead.
 */
package app.viewmodel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppConfig
import app.creator.CreatorNavigator
import app.creator.CreatorSessionParams
import app.model.TemplateInfo
import app.model.VideoTemplateInfo
import app.templates.TemplateSection
import core.ui.Message
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.create.CreatorManager
import io.meltelor.create.ui.activity.CreatorActivity
import app.log3.AppLog

class TemplatesCollectionViewModel(
    appState: AppConfig,
    private val navigator: CreatorNavigator,
) : BaseStateViewModel<AppConfig>(appState) {

    private val creatorService = CreatorManager.getInstance()
    private val collectionLiveData = MutableLiveData<TemplateSection?>()

    val collectionLive: LiveData<TemplateSection?> get() = collectionLiveData

    fun loadCollection(collectionId: String) {
        AppLog.logger.debug("TemplatesCollectionViewModel. onAction updateData")
        // The lookup is synchronous, so the section is posted and the state cleared in the same
        // call, or not at all when the id is missing.
        creatorService.getSectionsById()[collectionId]?.let { collection ->
            AppLog.logger.debug("TemplatesCollectionViewModel. Templates collection ${collection.id} load complete")
            collectionLiveData.postValue(collection)
            setState(Message.EmptyError)
        }
    }

    fun openTemplate(template: TemplateInfo) {

        // An empty templateUrl sends the template to the editor flagged as new; any non-empty URL
        // opens the preview with only the id.
        if (template.templateUrl.isEmpty()) {
            val args = Bundle()
            args.putString("template_id", template.id)
            args.putBoolean("dev_template_new", true)
            navigator.showTemplateEditor(args)
        } else {
            val args = Bundle()
            args.putString("template_id", template.id)
            navigator.showTemplatePreview(args)
        }
    }

    fun createFromCollection(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>,
        templatesCollectionId: String,
    ) {
        creatorService.openTemplatesCollection(activity, launcher, templatesCollectionId)
    }

    fun openVideoTemplate(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>,
        videoTemplate: VideoTemplateInfo?,
    ) {
        // A null video template is ignored, and neither navigation nor a launch happens.
        if (videoTemplate == null) return

        // Already inside CreatorActivity the preview is shown through the navigator; from any
        // other Activity CreatorManager opens it using the caller's launcher.
        if (activity is CreatorActivity) {
            val args = Bundle()
            args.putString("video_template_id", videoTemplate.id)
            navigator.showVideoTemplatePreview(args)
        } else {
            creatorService.openVideoTemplatePreview(
                activity,
                launcher,
                videoTemplate.id,
                CreatorSessionParams(
                    true
                )
            )
        }
    }
}
