/*
 * Drives the video template preview: it loads a template by id, keeps the template and its
 * segments as layers, and resolves a preview for the UI. After loading, a template with an
 * original URL is downloaded. Success shows the thumbnail, while the completion callback with a
 * non-empty URL asks the UI to open that URL. Adding media files records a use, compiles the files
 * against the layers with progress reported through state, then opens the video editor with the
 * template set as active. It also wraps premium, subscription and interstitial checks from the
 * creator manager.
 */
package app.viewmodel

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppConfig
import app.creator.CreatorNavigator
import app.model.BillingClientWrapper
import app.model.Segment
import app.model.VideoTemplate
import core.ui.Message
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.create.CreatorManager
import io.meltelor.create.R
import io.meltelor.media.model.MediaFile
import app.log3.AppLog

class VideoTemplatePreviewViewModel(
    appState: AppConfig,
    private val navigator: CreatorNavigator
) : BaseStateViewModel<AppConfig>(appState) {

    private val components = CreatorManager.getInstance()
    private val interstitialAds = components.getExternalNavigator()
    private val fileDownloader = CreatorManager.getInstance().getFileDownloader()
    private val creatorContext = components.getCreatorContext()
    private val mediaProcessor = components.getMediaFileProcessor()
    private val subscriptionManager = components.getExternalFeatureProvider().getConfig()
    private val templateRepository = components.getCloudController()

    /**
     * Set only by updateTemplate and cleared by clearTemplate; while it is null, every
     * template-dependent action returns early or reports false.
     */
    var template: VideoTemplate? = null
        private set

    /**
     * Segments of the current template, handed to compileSegments as the layers to fill.
     */
    var layers: List<Segment> = emptyList()
        private set

    private val mutableTemplateLiveData = MutableLiveData<VideoTemplate?>()
    val templateLiveData: LiveData<VideoTemplate?>
        get() = mutableTemplateLiveData

    val layersSnapshot: List<Segment>
        get() = layers

    private val uiStateLiveData = MutableLiveData<UiState?>()
    val uiState: LiveData<UiState?>
        get() = uiStateLiveData

    fun loadTemplate(templateId: String) {
        setState(Message.EmptyHint)
        components.loadTemplateDetails(templateId) { onTemplateLoaded(it) }
    }

    private fun refreshTemplate() {
        val template = template ?: return
        // With no original URL nothing is downloaded and the thumbnail shows at once; uiState uses
        // value, which must be set on the main thread.
        if (template.originalUrl.isEmpty()) {
            uiStateLiveData.value = UiState.ShowPreview(template.thumbnailUrl)
            return
        }
        // The success callback uses the template captured here, so a later clearTemplate does not
        // change which thumbnail is shown.
        fileDownloader.download(
            url = template.originalUrl,
            onDownload = { onTemplateRefreshed(template) },
            onComplete = ::onRefreshFailed
        )
    }

    private fun onTemplateRefreshed(template: VideoTemplate) {
        uiStateLiveData.value = UiState.ShowPreview(template.thumbnailUrl)
    }

    private fun onRefreshFailed(url: String) {
        // An empty URL leaves the UI state unchanged.
        if (url.isEmpty()) return
        uiStateLiveData.value = UiState.OpenUrl(url)
    }

    private fun onTemplateLoaded(loadedTemplate: VideoTemplate?) {
        if (loadedTemplate == null) {
            setState(Message.Hint("VideoTemplate not found"))
            return
        }
        setState(Message.EmptyError)
        updateTemplate(loadedTemplate)
        // Refresh runs after updateTemplate because it reads the template property.
        refreshTemplate()
    }

    private fun updateTemplate(template: VideoTemplate) {
        this.template = template
        this.layers = template.segments
        mutableTemplateLiveData.postValue(template)
    }

    /**
     * Posted LiveData is left alone, so observers keep seeing the last template.
     */
    fun clearTemplate() {
        template = null
        layers = emptyList()
    }

    fun setPremiumEnabled(enabled: Boolean) {
        // Premium is stored in the reelsPlayMusicShown preference, and isPremium reads the same
        // field back.
        components.getPreferences().reelsPlayMusicShown = enabled
    }

    fun isPremium(): Boolean {
        return components.getPreferences().reelsPlayMusicShown
    }

    fun isSubscribed(): Boolean = subscriptionManager.isPreviewEnabled()

    /**
     * Export is allowed only for a template whose premium flag is true, and never when no template
     * is loaded.
     */
    fun canExport(): Boolean {
        val template = template ?: return false
        return template.premium
    }

    fun showInterstitialAds(fragmentManager: FragmentManager, onActionTryWithAds: () -> Unit) {
        // Does nothing when the external navigator is null; the reels-enabled flag is passed
        // through to hideOverlay.
        interstitialAds?.hideOverlay(fragmentManager, subscriptionManager.isReelsEnabled(), onActionTryWithAds)
    }

    fun addMediaFiles(mediaList: List<MediaFile>) {
        val template = template ?: return
        // The processing state is set before work starts; onProcessingProgress then replaces it
        // with each progress value.
        setState(Message.Error(messageRes = R.string.processing_media_files))
        // The use update runs apart from compilation; its errors are only logged and do not stop
        // the editor from opening.
        templateRepository.videoTemplateUseUpdate(template).subscribe({}, { AppLog.debug("VideoTemplatePreview. videoTemplateUseUpdate error $it") })
        // The completion lambda keeps the template captured here, so the editor still opens with
        // it even if clearTemplate runs meanwhile.
        mediaProcessor.compileSegments(mediaList, layers, onProgressUpdate = ::onProcessingProgress) {
            openPreviewScreen(template)
        }
    }

    private fun onProcessingProgress(progress: Int) {
        setState(Message.ErrorWithCode(progress))
    }

    private fun openPreviewScreen(template: VideoTemplate) {
        val args = Bundle().apply {
            putString("video_template_id", template.id)
            putBoolean("use_active_video_template", true)
        }
        // The active template is set before navigation, alongside the use_active_video_template
        // flag in the args.
        creatorContext.activeVideoTemplate = template
        navigator.showVideoTemplateEditor(args, ::onCombinerResult)
    }

    /**
     * The editor's result is only logged.
     */
    private fun onCombinerResult(launcherActivity: Activity, result: BillingClientWrapper) {
        AppLog.debug("VideoTemplatePreview. OnVideoCombinerComplete $result")
    }

    // region ~~~~~~~~~~~~~~~ Models ~~~~~~~~~~~~~~~

    sealed class UiState private constructor(val url: String) {
        /**
         * OpenUrl carries the URL from the download completion callback, while ShowPreview carries
         * the template's thumbnail URL.
         */
        class OpenUrl(url: String) : UiState(url)
        class ShowPreview(url: String) : UiState(url)
    }

    // endregion
}
