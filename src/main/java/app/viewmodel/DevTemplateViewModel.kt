/*
 * Drives a developer template editor: it loads a scene or a template into LiveData, saves or
 * uploads scenes through the scene repository, and pushes template metadata to the cloud
 * controller. It also writes bitmaps to the media cache and gallery, either to preview them or to
 * hand them back to the calling activity. Progress and outcome are reported through setState with
 * Message values: most flows set EmptyHint when they start, EmptyError on success and a Hint with
 * text on failure. Every Rx chain is subscribed with empty handlers, so doOnSuccess, doOnComplete
 * and doOnError carry all of the logic.
 */
package app.viewmodel

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.cloud.CreatorCloudController
import app.core.AppConfig
import app.creator.CreatorNavigator
import app.font.FontProvider
import app.gallery.MediaCache
import app.model.DevTemplateDetails
import app.model.Scene
import app.model.Template
import app.model.TemplateInfo
import app.model.VideoTemplateDevNotes
import app.scene.SceneRepository
import app.theme.FontCatalog
import core.ui.Message
import io.reactivex.rxjava3.core.Maybe
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.create.CreatorManager
import io.meltelor.create.ui.fragment.DevTemplateExportPreviewFragment
import java.io.File

class DevTemplateViewModel(
    appState: AppConfig,
    private val navigator: CreatorNavigator,
) : BaseStateViewModel<AppConfig>(appState) {

    val fontProvider: FontProvider = FontCatalog()

    /**
     * The manager and media cache are process-wide singletons, and both repositories are fetched
     * from the manager once, when the ViewModel is constructed.
     */
    private val creatorManager = CreatorManager.getInstance()
    private val sceneRepository: SceneRepository = creatorManager.getSceneRepository()
    private val templateRepository: CreatorCloudController = creatorManager.getCloudController()
    private val mediaRepository = MediaCache.getInstance()

    /**
     * Results are delivered with postValue, so repository callbacks may run on any thread.
     */
    private val _sceneLiveData = MutableLiveData<Scene>()
    private val _templateLiveData = MutableLiveData<Template>()

    val sceneLiveData: LiveData<Scene>
        get() = _sceneLiveData

    val templateLiveData: LiveData<Template>
        get() = _templateLiveData

    /**
     * Only openTemplate sets this property, and returnResultToCaller reads it; until openTemplate
     * runs, the result intent carries an empty string.
     */
    var templateId: String = ""
        private set

    /**
     * Both bundleId and id must be non-empty. Then either a full DevTemplateDetails is built and
     * sent together with the scene, or only the map is sent as an update. Example:
     * {"bundleId":"b","id":""} ends with Hint("template id is empty") and makes no cloud call.
     */
    fun publishTemplate(scene: Scene, updatedParams: Map<String, Any>, uploadTemplate: Boolean) {
        setState(Message.Error("Uploading..."))

        val bundleId = updatedParams.getOrDefault("bundleId", "").toString()
        if (bundleId.isEmpty()) {
            setState(Message.Hint("bundleId is empty"))
            return
        }

        // This local shadows the templateId property, which stays unchanged here.
        val templateId = updatedParams.getOrDefault("id", "").toString()
        if (templateId.isEmpty()) {
            setState(Message.Hint("template id is empty"))
            return
        }

        if (uploadTemplate) {
            val id = updatedParams.getOrDefault("id", scene.id).toString()
            // When the map has no "type", the scene's canvas type is used instead.
            val type = updatedParams.getOrDefault("type", scene.canvasParams.type).toString()
            val name = updatedParams.getOrDefault("name", "").toString()
            val bundleId = updatedParams.getOrDefault("bundleId", "").toString()
            val bundleName = updatedParams.getOrDefault("bundleName", "").toString()
            // The cast throws ClassCastException if the map holds a non-Int here, for example the
            // string "3"; the same applies to published and premium.
            val sequence = updatedParams.getOrDefault("sequence", 0) as Int
            val hashtags = updatedParams.getOrDefault("hashtags", "").toString()
            val published = updatedParams.getOrDefault("published", 0) as Int
            val premium = updatedParams.getOrDefault("premium", 0) as Int
            val coverFilename = updatedParams.getOrDefault("coverFilename", "").toString()
            val minAppVersion = updatedParams.getOrDefault("minAppVersion", "").toString()
            val details = DevTemplateDetails(
                id, name, bundleId, bundleName, type, sequence, premium, published, hashtags, coverFilename, minAppVersion
            )
            // Completion clears the message and failure shows a Hint. The empty error consumer in
            // subscribe keeps the error from escaping the chain.
            templateRepository.sendTemplate(scene, details)
                .doOnComplete {
                    setState(Message.EmptyError)
                }
                .doOnError { throwable ->
                    throwable.printStackTrace()
                    setState(Message.Hint("Error on Video Template updating details in Cloud"))
                }
                .subscribe({ }, { })
        } else {
            // The whole map is passed as a mutable copy, including its id and bundleId keys.
            templateRepository.templateUpdate(templateId, bundleId, updatedParams.toMutableMap())
                .doOnComplete {
                    setState(Message.EmptyError)
                }
                .doOnError { throwable ->
                    throwable.printStackTrace()
                    setState(Message.Hint("Error on Template updating details in Cloud"))
                }
                .subscribe({ }, { })
        }
    }

    /**
     * Upserts the local dev notes for one video template. Any existing devNotes text is kept,
     * while filename and sceneId are replaced.
     */
    fun updateDevVideoTemplate(filename: String, devVideoTemplateId: String, sceneId: String) {
        val existingTemplate = creatorManager.getPreferences().videoTemplatesDevNotes.firstOrNull() { template -> template.id == devVideoTemplateId }
        val videoTemplateProp =
            if (existingTemplate != null) VideoTemplateDevNotes(devVideoTemplateId, existingTemplate.devNotes, filename, sceneId)
            else VideoTemplateDevNotes(devVideoTemplateId, "", filename, sceneId)

        val templateList = creatorManager.getPreferences().videoTemplatesDevNotes.toMutableList()
        // Removal uses VideoTemplateDevNotes equality, so only an entry equal to the new value is
        // dropped before the new value is appended at the end.
        templateList.remove(videoTemplateProp)
        templateList.add(videoTemplateProp)
        // Assigning the list back is what persists it through the preferences property.
        creatorManager.getPreferences().videoTemplatesDevNotes = templateList
    }

    fun getTemplateInfo(templateId: String): TemplateInfo? {
        return creatorManager.findTemplate(templateId)
    }

    fun showLoading() {
        setState(Message.EmptyHint)
    }

    /**
     * With a scene id, the scene is loaded first and the template is loaded only if that fails.
     * Example: ("t1","s1") with a failing scene shows the error Hint, then loads "t1". With
     * ("t1",""), the template is loaded directly.
     */
    fun openTemplate(templateId: String, sceneId: String) {
        this.templateId = templateId
        setState(Message.EmptyHint)
        if (sceneId.isNotEmpty())
            loadScene(sceneId) {
                // falls back to the template when the scene can't be loaded
                reloadTemplateAfterScene(templateId)
            }
        else
            loadTemplate(templateId)
    }

    /**
     * By default, a successful save clears the message and navigates back, and a failure shows the
     * repository's message as a Hint.
     */
    fun saveScene(
        scene: Scene,
        onComplete: (Scene) -> Unit = { closeAfterSceneSaved(it) },
        onError: (String) -> Unit = { onSceneSaveFailed(it) }
    ) {
        setState(Message.EmptyHint)
        sceneRepository.captureAndSaveThumbnail(scene, onComplete, onError)
    }

    /**
     * The parameter order here is onError then onComplete, the reverse of saveScene. A captured
     * thumbnail passes through onUploadCompleted, so the state is cleared before the caller's
     * callback runs.
     */
    fun uploadScene(scene: Scene, onError: (String) -> Unit = { onUploadFailed(it) }, onComplete: (Scene) -> Unit = { onUploadSucceeded(it) }) {
        setState(Message.EmptyHint)
        sceneRepository.captureThumbnail(scene, { scene -> onUploadCompleted(onComplete, scene) }, onError)
    }

    /**
     * Saves the bitmap to the cache and to the shared gallery at the same time, and forwards only
     * the cached value. If either Maybe completes empty, zip completes empty and onExportFailed
     * shows a Hint.
     */
    fun generateThumbnail(bitmap: Bitmap, onComplete: (String) -> Unit) {
        setState(Message.EmptyHint)
        val cached = mediaRepository.saveBitmapToCacheObservable(bitmap)
        val shared = mediaRepository.saveBitmapAndScan(bitmap)
        Maybe.zip(cached, shared) { mediaFile, mediaUri -> mediaFile }
            .doOnSuccess { onExportFileReady(onComplete, it) }
            .doOnComplete { onExportFailed() }
            .doOnError { onExportError(it) }
            .subscribe({ }, { })
    }

    private fun loadTemplate(templateId: String) {
        // The callback receives null when no template matches, which shows "Template not found".
        creatorManager.loadTemplate(templateId, { template ->
            if (template != null) {
                setState(Message.EmptyError)
                _templateLiveData.postValue(template)
            } else setState(Message.Hint("Template not found"))
        })
    }

    private fun reloadTemplateAfterScene(templateId: String) {
        loadTemplate(templateId)
    }

    /**
     * The onError callback runs only after the failure Hint has been set, so a fallback load can
     * replace that state.
     */
    private fun loadScene(sceneId: String, onError: () -> Unit) {
        sceneRepository.loadScene(sceneId,
            { scene ->
                setState(Message.EmptyError)
                _sceneLiveData.postValue(scene)
            },
            { message ->
                setState(Message.Hint(message))
                onError()
            })
    }

    private fun onSceneSaveFailed(message: String) {
        setState(Message.Hint(message))
    }

    /**
     * Used as the default success path of saveScene, so a successful save leaves the screen.
     */
    private fun closeAfterSceneSaved(scene: Scene) {
        setState(Message.EmptyError)
        navigator.goBack()
    }

    private fun onUploadFailed(message: String) {
        setState(Message.Hint(message))
    }

    private fun onUploadSucceeded(scene: Scene) {
        setState(Message.EmptyError)
    }

    private fun showExportPreview(bitmap: Bitmap, activity: FragmentActivity, file: File) {
        setState(Message.EmptyError)

        // The preview fragment is given the bitmap itself, not the written file.
        DevTemplateExportPreviewFragment(bitmap).showIn(activity.supportFragmentManager)
    }

    /**
     * Writes the bitmap to a file and, on success, shows the preview fragment. An empty completion
     * or an error both end in the same Hint.
     */
    fun exportAndPreview(activity: FragmentActivity, bitmap: Bitmap) {
        mediaRepository.saveBitmapToFileObservable(bitmap)
            .doOnSuccess { file -> showExportPreview(bitmap, activity, file) }
            .doOnComplete { onPreviewFailed() }
            .doOnError { _ -> onPreviewError() }
            .subscribe({ }, { })
    }

    /**
     * Needs both a file and a gallery Uri, and both go into the activity result. An empty result
     * from either save ends in a Hint, and the activity stays open.
     */
    fun exportSceneAndReturn(activity: Activity, bitmap: Bitmap) {
        val cached = mediaRepository.saveBitmapToFileObservable(bitmap)
        val shared = mediaRepository.saveBitmapAndScan(bitmap)
        Maybe.zip(cached, shared) { mediaFile, mediaUri -> Pair(mediaFile, mediaUri) }
            .doOnSuccess { pair -> onMediaPairReady(activity, pair) }
            .doOnComplete { onMediaPairFailed() }
            .doOnError { onMediaPairError() }
            .subscribe({ }, { })
    }

    private fun onUploadCompleted(onComplete: (Scene) -> Unit, scene: Scene) {
        setState(Message.EmptyError)
        onComplete(scene)
    }

    private fun onPreviewFailed() {
        setState(Message.Hint("Something went wrong..."))
    }

    private fun onPreviewError() {
        setState(Message.Hint("Something went wrong..."))
    }

    /**
     * The caller's callback runs before the state is cleared.
     */
    private fun onExportFileReady(onComplete: (String) -> Unit, file: String) {
        onComplete(file)
        setState(Message.EmptyError)
    }

    private fun onExportFailed() {
        setState(Message.Hint("Something went wrong..."))
    }

    private fun onExportError(throwable: Throwable) {
        setState(Message.Hint("Something went wrong..."))
    }

    private fun onMediaPairReady(activity: Activity, mediaPair: Pair<File, Uri>) {
        setState(Message.EmptyError)
        val mediaFile = mediaPair.first
        val mediaUri = mediaPair.second
        returnResultToCaller(activity, mediaFile, mediaUri)
    }

    private fun onMediaPairFailed() {
        setState(Message.Hint("Something went wrong..."))
    }

    private fun onMediaPairError() {
        setState(Message.Hint("Something went wrong..."))
    }

    /**
     * Copies a file to external storage and only reports the outcome through state; the resulting
     * Uri is not kept.
     */
    fun uploadMediaFile(file: File) {
        val mediaUri = mediaRepository.copyFileToExternal(file)
        mediaUri.doOnSuccess { uri -> onUriReady(uri) }
            .doOnComplete { onUriFailed() }
            .doOnError { onUriError() }
            .subscribe({ }, { })
    }

    private fun onUriReady(uri: Uri) {
        setState(Message.EmptyError)
    }

    private fun onUriFailed() {
        setState(Message.Hint("Something went wrong..."))
    }

    private fun onUriError() {
        setState(Message.Hint("Something went wrong..."))
    }

    /**
     * The result intent carries the template id opened by openTemplate plus the file path and Uri
     * string. setResult is called before finish so the caller receives the result.
     */
    private fun returnResultToCaller(activity: Activity, mediaFile: File, mediaUri: Uri) {
        val intent = Intent()
        intent.putExtra("result_type", "result_type_template")
        intent.putExtra("template_id", templateId)
        intent.putExtra("result_filename", mediaFile.absolutePath)
        intent.putExtra("result_uri", mediaUri.toString())
        activity.setResult(Activity.RESULT_OK, intent)
        // When isAppReady() is false, finishing is handed to the manager's interceptor instead of
        // happening immediately.
        if (isAppReady()) {
            activity.finish()
        } else {
            creatorManager.runWithInterceptor { finishActivity(activity) }
        }
    }

    private fun finishActivity(activity: Activity) {
        activity.finish()
    }
}
