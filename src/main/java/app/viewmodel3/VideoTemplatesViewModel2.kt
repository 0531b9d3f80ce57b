package app.viewmodel3

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.create.CreatorManager
import app.model.VideoTemplateInfo
import app.creator.CreatorSessionParams
import app.log3.AppLog
import app.config.PlanInfo
import core.ui.Message
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Holds the template list for observers and the last template passed to exportTemplate.
 */
class VideoTemplatesViewModel2(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {

    /**
     * Source of the video templates; opens the selected template.
     */
    private val templateStore = CreatorManager.getInstance()

    /**
     * Stores the video templates.
     */
    private val templatesLiveData = MutableLiveData<List<VideoTemplateInfo>>()

    /**
     * Stores the currently selected template.
     */
    private var selectedTemplate: VideoTemplateInfo? = null

    /**
     * Current subscription to template updates.
     */
    private var templatesDisposable: Disposable? = null

    /**
     * Handles the onAction update. Updates local observable data.
     *
     * @param templatesList The list of observed templates.
     */
    private fun onTemplatesObserved(templatesList: List<VideoTemplateInfo>) {
        AppLog.debug("VideoTemplatesViewAll. on TemplateObservable update " + templatesList.size)
        // postValue can be called from any thread. The value reaches observers later on the main
        // thread, and only the latest of several quick posts is delivered.
        templatesLiveData.postValue(templatesList)
        // Clears the view state once a list arrives, including an empty list.
        setState(Message.EmptyError)
    }

    /**
     * Gets the observable list of video templates.
     *
     * @return The templates data.
     */
    fun getTemplates(): LiveData<List<VideoTemplateInfo>> {
        return templatesLiveData
    }

    /**
     * Subscribes to template updates.
     */
    fun updateData(section: String) {
        AppLog.debug("VideoTemplatesViewAll. onAction updateData")
        // Each call builds a new chain from observeAll and replaces the previous subscription.
        val observable: Observable<List<VideoTemplateInfo>> = templateStore.getTemplateStore().observeScenes()
        templatesDisposable?.dispose()
        templatesDisposable = observable.doOnNext(this::onTemplatesObserved).subscribe()
    }

    override fun onCleared() {
        templatesDisposable?.dispose()
        super.onCleared()
    }

    /**
     * Remembers the selected template and opens it with the launcher.
     *
     * @param activity The activity.
     * @param launcher The Activity Result Launcher object for launching a sub-activity.
     * @param template The VideoTemplateInfo object representing the selected template.
     */
    fun exportTemplate(
            activity: Activity,
            launcher: ActivityResultLauncher<Intent>,
            template: VideoTemplateInfo?
    ) {
        // Set before the null check, so a null template clears the previous selection.
        selectedTemplate = template
        // A null template opens nothing. The session always opens with CreatorSessionParams(true).
        template?.also { templateInfo ->
            templateStore.openVideoTemplatePreview(
                    activity,
                    launcher,
                    templateInfo.id,
                    CreatorSessionParams(true)
            )
        }
    }
}
