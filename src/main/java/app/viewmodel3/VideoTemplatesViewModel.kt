/*
 * Feeds the video templates from CreatorManager's template store into LiveData and opens a chosen
 * one in preview. refresh keeps one live subscription to observeScenes at a time through the
 * scenesDisposer closure, and onCleared runs that closure so updates stop with the view model.
 * Each emission posts the list and sets Message.EmptyError.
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
import app.model.VideoTemplateInfo
import core.ui.Message
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.create.CreatorManager

class VideoTemplatesViewModel(appState: PlanInfo) :
    BaseStateViewModel<PlanInfo>(appState) {
    private val templates: CreatorManager
    private val templatesLiveData: MutableLiveData<List<VideoTemplateInfo>>
    private var selectedTemplate: VideoTemplateInfo? = null
    /**
     * Null until the first refresh; afterwards a closure that disposes the current scenes
     * subscription.
     */
    private var scenesDisposer: (() -> Unit)? = null

    init {
        templates = CreatorManager.getInstance()
        templatesLiveData = MutableLiveData<List<VideoTemplateInfo>>()
    }

    private fun onTemplatesUpdated(items: List<VideoTemplateInfo>) {
        AppLog.debug("VideoTemplatesHome. on TemplateObservable update " + items.size)
        templatesLiveData.postValue(items)
        setState(Message.EmptyError)
    }

    fun getTemplatesLiveData(): LiveData<List<VideoTemplateInfo>> {
        return templatesLiveData
    }

    fun openTemplate(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>,
        template: VideoTemplateInfo?
    ) {
        // Stored even when null; the preview opens only for a non-null template.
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

    /**
     * Subscribes to the store's stream on each call, replacing any earlier subscription, so later
     * updates keep arriving. The navigator
     * is released without waiting for the first emission.
     */
    fun refresh() {
        AppLog.debug("VideoTemplatesHome. onAction updateData")
        // Disposing the old subscription first keeps two streams from posting into
        // templatesLiveData.
        scenesDisposer?.invoke()
        val subscription = templates.getTemplateStore().observeScenes()
            .doOnNext { this.onTemplatesUpdated(it) }
            .subscribe()
        scenesDisposer = { subscription.dispose() }
        templates.getSyncStarter().start()
    }

    override fun onCleared() {
        scenesDisposer?.invoke()
        // Clearing the reference drops the closure and the subscription it holds.
        scenesDisposer = null
        super.onCleared()
    }
}
