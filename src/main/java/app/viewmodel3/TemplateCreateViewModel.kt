/*
 * Drives video template creation. It loads scenes from the creator's template store into templates
 * and opens a preview for a chosen template through an activity-result launcher. It also creates
 * new templates by showing a DevVideoTemplateCreateFragment and saving that fragment's result back
 * to the store.
 */
package app.viewmodel3

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppConfig
import app.creator.CreatorSessionParams
import core.ui.Message
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.create.CreatorManager
import io.meltelor.create.ui.fragment.DevVideoTemplateCreateFragment
import app.model.VideoTemplateInfo

class TemplateCreateViewModel(appState: AppConfig) : BaseStateViewModel<AppConfig>(appState) {

    private val repository = CreatorManager.getInstance()

    private val templates = MutableLiveData<List<VideoTemplateInfo>>()
    fun getTemplates(): LiveData<List<VideoTemplateInfo>> = templates

    private var selectedTemplate: VideoTemplateInfo? = null


    /**
     * When the store returns the scenes, the list is posted and the state is set to EmptyError.
     */
    fun loadTemplates() {
        repository.getTemplateStore().loadAllScenes { list ->
            templates.postValue(list)
            setState(Message.EmptyError)
        }
    }

    /**
     * A null template clears selectedTemplate and opens nothing.
     */
    fun exportTemplate(activity: Activity, launcher: ActivityResultLauncher<Intent>, template: VideoTemplateInfo?) {
        selectedTemplate = template
        selectedTemplate?.let { item ->
            repository.openVideoTemplatePreview(activity, launcher, item.id, CreatorSessionParams(true))
        }
    }

    /**
     * The result is subscribed to before the fragment is shown, so a successful result is saved
     * with the given callbacks.
     */
    fun createTemplate(fragmentManager: FragmentManager, onError: () -> Unit, onComplete: () -> Unit) {
        val fragment = DevVideoTemplateCreateFragment()
        fragment.getResult().doOnSuccess {
            // saveTemplate takes onComplete before onError, the reverse of createTemplate, and
            // they are passed here in its order.
            saveTemplate(it, onComplete, onError)
        }.subscribe()
        fragment.showIn(fragmentManager)
    }

    /**
     * Delegates to the store's saveScene, which decides which callback to run.
     */
    private fun saveTemplate(template: VideoTemplateInfo, onComplete: () -> Unit, onError: () -> Unit) {
        repository.getTemplateStore().saveScene(template, onComplete, onError)
    }

}
