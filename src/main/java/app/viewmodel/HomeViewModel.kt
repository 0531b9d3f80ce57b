/*
 * Builds the home screen's list of sections and routes item taps to the navigator. On creation it
 * subscribes to template bundles and saved scenes together. Whenever either source emits, it
 * rebuilds the whole list: the fixed create-design section, one section per bundle, then a
 * saved-scenes section. The list is posted to items. The subscription is replaced on each reload
 * and disposed when the view model is cleared, and every load also starts sync through the creator
 * manager.
 */
package app.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppConfig
import app.creator.CreatorNavigator
import app.model.SceneSdo
import app.model.Section
import app.model.SectionItem
import app.model.TemplateBundle
import android.util.Log
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.create.CreatorManager
import io.meltelor.create.R

class HomeViewModel(
    appState: AppConfig,
    private val navigator: CreatorNavigator
) : BaseStateViewModel<AppConfig>(appState) {

    private val components = CreatorManager.getInstance()

    private var sectionsDisposable: Disposable? = null

    private val itemsLiveData = MutableLiveData<List<Section>>()
    val items: LiveData<List<Section>>
        get() = itemsLiveData

    /**
     * This static section heads every emitted list; tapping its aspect items does nothing in
     * onItemClicked.
     */
    private val createDesignSection = Section(
        id = "create_design",
        name = "Create design",
        items = listOf(
            SectionItem.AspectItem("new_free_form", "Free form"),
            SectionItem.AspectItem("new_ig_post", "Post for Instagram", iconRes = R.drawable.ic_instagram, aspectRatio = "H,1:1"),
            SectionItem.AspectItem("new_ig_story", "Story for Instagram", iconRes = R.drawable.ic_instagram, aspectRatio = "H,3:4"),
        )
    )

    /**
     * Loading starts at creation, but combineLatest emits nothing until both bundles and scenes
     * have emitted at least once.
     */
    init {
        loadSections()
    }

    fun onItemClicked(item: SectionItem) {
        when (item) {
            is SectionItem.SelectableItem -> {
                // An item without a preview URL opens the editor with dev_template_new set, so
                // that flag is always true in this branch; an item with a preview URL opens the
                // preview screen instead.
                if (item.url.isEmpty()) {
                    // Open editor for new template
                    val args = Bundle().apply {
                        putString("template_id", item.id)
                        putBoolean("dev_template_new", item.url.isEmpty())
                    }
                    navigator.showTemplateEditor(args)
                } else {
                    val args = Bundle().apply { putString("template_id", item.id) }
                    navigator.showTemplatePreview(args)
                }
            }
            is SectionItem.BasicItem -> {
                // Open editor for saved scene
                val args = Bundle().apply { putString("scene_id", item.id) }
                navigator.showTemplateEditor(args)
            }
            is SectionItem.AspectItem -> {}
        }
    }

    private fun onSectionsLoaded(templateCollection: List<TemplateBundle>, scenes: List<SceneSdo>) {
        val bundlesSections = templateCollection.map { bundle ->
            Section(
                id = bundle.id,
                name = bundle.name,
                items = bundle.list.map { template ->
                    SectionItem.SelectableItem(
                        id = template.id,
                        name = template.name,
                        url = template.previewUrl,
                        selected = template.published
                    )
                }
            )
        }
        // A saved scene uses its id as its display name and its thumbnail as the image URL.
        val savedScenes = scenes.map { scene ->
            SectionItem.BasicItem(id = scene.id, name = scene.id, url = scene.thumbnail)
        }
        val sceneSection = Section("saved_scenes", "Saved Scenes", savedScenes)
        val sections = mutableListOf<Section>().apply {
            add(createDesignSection)
            addAll(bundlesSections)
            add(sceneSection)
        }
        // postValue works from whichever thread the sources emit on; quick successive emissions
        // may collapse so observers see only the latest list.
        itemsLiveData.postValue(sections)
    }

    fun loadSections() {
        // Disposing the previous subscription first keeps repeated calls from stacking
        // subscriptions that would each post lists.
        sectionsDisposable?.dispose()
        // Errors are only logged; after an error the combined stream ends and items keeps its last
        // list until loadSections runs again.
        sectionsDisposable = Observable.combineLatest(
            components.getTemplateDataSource().observeBundles(),
            components.getSceneRepository().observeScenes()
        ) { templateCollection: List<TemplateBundle>, scenes: List<SceneSdo> ->
            onSectionsLoaded(templateCollection, scenes)
        }.subscribe({ }, { error -> Log.e("HomeViewModel", "Failed to load sections", error) })
        // Sync is started on every call, after the subscription is in place.
        components.getSyncStarter().start()
    }

    override fun onCleared() {
        sectionsDisposable?.dispose()
        super.onCleared()
    }

}
