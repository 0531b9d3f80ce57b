/*
 * Drives a video story editor screen: it holds the current Story, edits its segment list, and
 * exposes the segments and preview media items through LiveData. Cutting, splitting and exporting
 * call the CreatorManager video manager inside RxJava Maybe or Completable sources on the
 * computation scheduler, then update segments, renumber their order fields and post the story
 * again. Media picking goes through MediaSelector and adds or replaces segments inside
 * viewModelScope coroutines. Each long operation first sets Message.EmptyHint, or a progress
 * message for export, and ends with Message.EmptyError on success or a Hint with the general error
 * string on failure. loadActiveStory must run first, because splitting, adding and deleting
 * segments return early while story is null.
 */
package app.create.editor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Size
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.exoplayer2.MediaItem
import app.core.AppConfig
import app.creator.CreatorNavigator
import app.creator.EncodePreset
import app.gallery.MediaCache
import app.log3.AppLog
import core.ui.Message
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.create.CreatorManager
import io.meltelor.create.R
import io.meltelor.create.model.Clipping
import io.meltelor.media.MediaSelector
import io.meltelor.media.model.MediaFile
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.model.VideoOptions
import app.media.extractor.MediaConfigItem
import app.model.Story
import app.model.StorySegment
import app.media.extractor.TranscodeSource
// PENDING(creator): import prompts.PromptManager

class VideoEditorViewModel(
    appState: AppConfig,
    private val navigator: CreatorNavigator,
) : BaseStateViewModel<AppConfig>(appState) {


    /**
     * Story being edited; set only by loadActiveStory and cleared by clearStory, and its segments
     * list is replaced in place by every edit.
     */
    private var story: Story? = null

    private val videoSize = Size(1080, 1920)

    /**
     * Shared CreatorManager instance that supplies the video manager used for durations, cut,
     * split, concat and transcode, plus the creator context and session params.
     */
    private val editor = CreatorManager.getInstance()

    /**
     * Shared MediaCache instance that names new mp4 cache files and copies the exported file out
     * of the cache.
     */
    private val fileManager = MediaCache.getInstance()

    private val storyLiveData = MutableLiveData<Story>()
    /**
     * Exposed through getSegmentsLiveData and filled by publishStory with the story's current
     * segment list.
     */
    private val segmentsLiveData = MutableLiveData<List<StorySegment>>()
    /**
     * Exposed through getMediaItems and holds the single clipped preview item built by
     * publishSegmentPreview.
     */
    private val mediaItemsLiveData = MutableLiveData<List<MediaItem>>()

    /**
     * Cuts the segment's clipped range into a new cache mp4 and makes that file the segment's
     * media. The empty error consumer in subscribe keeps RxJava from routing errors to its global
     * handler, while doOnError has already shown the failure. doOnSuccess sits before observeOn,
     * so onCutFileReady runs on the computation thread. An empty completion of the Maybe is shown
     * as a general error.
     */
    @SuppressLint("CheckResult")
    fun cutStorySegment(
        storySegment: StorySegment,
        progressViewMessage: String = "",
        onComplete: () -> Unit,
    ) {

        setState(Message.EmptyHint)

        // A fresh cache file is used per cut, so the segment's previous media file is never
        // overwritten.
        val cutFile = fileManager.getCacheFile(fileManager.mp4Name())

        Maybe.create<String> { emitter ->
            cutSegmentAsync(storySegment, cutFile, emitter)

        }.subscribeOn(Schedulers.computation()).doOnSuccess {
            onCutFileReady(storySegment, onComplete, it)
        }.doOnComplete {
            showCutFailure()

        }.doOnError { handleCutFailure(it) }.observeOn(AndroidSchedulers.mainThread()).subscribe({}, {})
    }

    /**
     * Runs the cut synchronously on the subscribing thread and bridges the video manager's two
     * callbacks onto the Maybe emitter. The config spans the full source duration, and the
     * clipping picks the range that is kept.
     */
    private fun cutSegmentAsync(
        storySegment: StorySegment,
        outputCacheFile: File,
        emitter: MaybeEmitter<String>,
    ) {

        AppLog.logger.verbose("VideoEditorViewModel. on video cut start")

        val duration = editor.getVideoManager().getDuration(storySegment.mediaPath)

        // The leading 0 is the item index, since this config describes the only input.
        val configs = MediaConfigItem(
            0,
            duration,
            storySegment.mediaPath,
            clipping = Clipping(storySegment.clipping.start, storySegment.clipping.end)
        )

        editor.getVideoManager().cut(
            configs,
            outputCacheFile.absolutePath,
            { error ->
                reportCutError(emitter, error)
            },
            { path ->
                reportCutSuccess(emitter, path)
            }
        )

    }

    private fun reportCutError(
        emitter: MaybeEmitter<String>,
        error: String,
    ) {
        emitter.onError(Throwable(error))
    }

    private fun reportCutSuccess(
        emitter: MaybeEmitter<String>,
        path: String,
    ) {
        emitter.onSuccess(path)
    }

    /**
     * After this runs, the segment points at the cut file and its clipping is reset from 0 to the
     * cut file's measured duration. The old start and end therefore no longer apply. For example,
     * a 10 s source clipped 2 s to 6 s becomes a roughly 4 s file clipped 0 to 4 s.
     */
    private fun onCutFileReady(
        storySegment: StorySegment,
        onComplete: () -> Unit,
        cutFilePath: String,
    ) {
        val duration = editor.getVideoManager().getDuration(cutFilePath)

        storySegment.mediaPath = cutFilePath
        // The duration is measured from the new file instead of computed as end minus start, so
        // the clipping matches what the encoder actually produced.
        storySegment.setClipping(0L, duration, 0)

        AppLog.logger.debug("VideoEditorViewModel. StorySegment cut complete")
        // The state is restored and the caller's callback runs only after the save coroutine has
        // run.
        saveStorySegmentCut(storySegment, onComplete = {
            finishCutSuccess(onComplete)
        })
    }

    private fun finishCutSuccess(onComplete: () -> Unit) {
        setState(Message.EmptyError)
        onComplete()
    }

    /**
     * Reached when the Maybe completes without a value, meaning neither cut callback produced a
     * path.
     */
    private fun showCutFailure() {
        setState(Message.Hint(messageRes = R.string.general_error_message))
        AppLog.logger.debug("VideoEditorViewModel. Something went wrong on cut")
    }

    private fun handleCutFailure(error: Throwable) {
        setState(Message.Hint(messageRes = R.string.general_error_message))
        AppLog.logger.debug("VideoEditorViewModel. Error. ${error.localizedMessage}")

        error.printStackTrace()
    }

    /**
     * Splits a segment at clipTime into two new cache files, and only does so when a story is
     * loaded. If no story is loaded, the state stays at EmptyHint and onComplete is never called.
     * The split's output is applied in onSplitFilesReady on the computation thread.
     */
    @SuppressLint("CheckResult")
    fun splitStorySegment(storySegment: StorySegment, clipTime: Long, onComplete: () -> Unit) {

        setState(Message.EmptyHint)
        story?.let { story ->

            val frist = fileManager.getCacheFile(fileManager.mp4Name())
            val second = fileManager.getCacheFile(fileManager.mp4Name())

            // Completable is enough here because the output paths are already known from the two
            // pre-created cache files.
            Completable.create { c ->

                splitSegmentAsync(storySegment, clipTime, frist, second, c)

            }.subscribeOn(Schedulers.computation()).doOnComplete {

                onSplitFilesReady(frist, storySegment, second, story, onComplete)

            }.doOnError {
                handleSplitFailure(it)
            }.observeOn(AndroidSchedulers.mainThread()).subscribe({}, {})

        }
    }

    /**
     * Asks the video manager to split the whole source, using its measured duration, at clipTime
     * into the two given paths. Errors and completion are forwarded to the Completable emitter.
     */
    private fun splitSegmentAsync(
        storySegment: StorySegment,
        clipTime: Long,
        outputFile1: File,
        outputFile2: File,
        emitter: CompletableEmitter,
    ) {

        AppLog.logger.verbose("VideoEditorViewModel. on video split start")

        val duration = editor.getVideoManager().getDuration(storySegment.mediaPath)

        editor.getVideoManager().split(storySegment.mediaPath,
            duration,
            clipTime,
            outputFile1.absolutePath,
            outputFile2.absolutePath,
            { error ->
                reportSplitError(emitter, error)
            },
            {
                reportSplitComplete(emitter)
            })

    }

    private fun reportSplitError(emitter: CompletableEmitter, error: String) {
        emitter.onError(Throwable(error))
    }

    private fun reportSplitComplete(emitter: CompletableEmitter) {
        emitter.onComplete()
    }

    /**
     * The original segment keeps its place and takes the first part. A new segment with the same
     * storyId and sourceMedia takes the second part. Both require sourceMedia to be non-null,
     * because of the !! operator.
     */
    private fun onSplitFilesReady(
        outputFile1: File,
        storySegment: StorySegment,
        outputFile2: File,
        story: Story,
        onComplete: () -> Unit,
    ) {
        val firstDuration = editor.getVideoManager().getDuration(outputFile1.absolutePath)

        storySegment.updateSource(
            outputFile1.absolutePath,
            storySegment.sourceMedia!!,
            firstDuration
        )

        val secondDuration = editor.getVideoManager().getDuration(outputFile2.absolutePath)

        // The 0L id marks a segment that has not been stored yet, in the same way
        // createStorySegment builds new segments.
        val newStorySegment = StorySegment(0L, storySegment.storyId)
        newStorySegment.updateSource(
            outputFile2.absolutePath,
            storySegment.sourceMedia!!,
            secondDuration
        )

        val items = ArrayList(story.segments)
        // order is 1-based, so inserting at index order places the new part right after the
        // original. For example, splitting the segment with order 2 in [1,2,3] inserts at index 2.
        // Renumbering then gives orders 1 to 4, and the original's tail becomes order 3.
        items.add(storySegment.order, newStorySegment)
        items.forEachIndexed { index, s ->
            s.order = index + 1
        }
        story.segments = items

        AppLog.logger.verbose("VideoEditorViewModel. StorySegment split complete")
        saveStorySegments(items, onComplete = {
            finishSplitSuccess(onComplete)
        })

        // publishStory runs right away, before the launched save coroutine calls onComplete.
        // Observers therefore see the new list before the caller's callback fires.
        publishStory()
    }

    private fun finishSplitSuccess(onComplete: () -> Unit) {
        setState(Message.EmptyError)
        onComplete()
    }

    private fun handleSplitFailure(error: Throwable) {
        setState(Message.Hint(messageRes = R.string.general_error_message))
        AppLog.logger.error("VideoEditorViewModel. Error. ${error.localizedMessage}")

        error.printStackTrace()
    }

    /**
     * Does not modify or store the segment; it only runs the callback on the view model scope,
     * which uses the main dispatcher, and then restores the state.
     */
    fun saveStorySegmentClipping(storySegment: StorySegment, onComplete: () -> Unit) {

        setState(Message.EmptyHint)

        viewModelScope.launch {
            onComplete()

            setState(Message.EmptyError)
        }
    }

    private fun saveStorySegmentCut(
        storySegment: StorySegment,
        onComplete: () -> Unit,
    ) {
        // Performs no storage of its own; the callback runs inside a viewModelScope coroutine,
        // which puts it on the main dispatcher even when this is called from a computation thread.
        viewModelScope.launch {
            AppLog.logger.verbose("VideoEditorViewModel. StorySegment save complete")
            onComplete()
        }
    }

    private fun saveStorySegments(list: List<StorySegment>, onComplete: () -> Unit) {
        viewModelScope.launch {
            AppLog.logger.verbose("VideoEditorViewModel. StorySegments update complete")
            onComplete()
        }
    }

    /**
     * Uses postValue, so it can be called from IO and computation threads. It does nothing when no
     * story is loaded.
     */
    private fun publishStory() {
        story?.let { story ->
            storyLiveData.postValue(story)
            this.segmentsLiveData.postValue(story.segments)
        }
    }

    /**
     * Opens the media picker limited to one item and hands the chosen files to the callback. The
     * subscription is kept in disposables so it can be disposed with the view model.
     */
    fun selectMedia(activity: FragmentActivity, onComplete: (List<MediaFile>) -> Unit) {

        val disposable = MediaSelector.getInstance().showMediaSelector(
            activity,
            true,
            false,
            maxItems = 1
        ).map {
            it.files
        }.doOnSuccess {
            onComplete(it)
        }.doOnDispose {
            AppLog.logger.info("VideoEditorViewModel. selectMedia disposed")
        }.subscribe()


        disposables.add(disposable)
    }

    /**
     * With a null segment, every picked file becomes a new segment appended to the end of the
     * story. Otherwise, only the first file replaces the given segment's media. If no story is
     * loaded, the method returns without calling onComplete. An empty pick calls onComplete
     * immediately without a state change.
     */
    fun onMediaSelected(
        mediaList: List<MediaFile>,
        storySegment: StorySegment?,
        onComplete: () -> Unit,
    ) {

        val story = this.story ?: return
        if (mediaList.isEmpty()) {
            onComplete()
            return
        }

        AppLog.logger.debug("VideoEditorViewModel. onMediaSelected ${mediaList.size} $storySegment")

        setState(Message.EmptyHint)

        viewModelScope.launch(Dispatchers.IO) {
            if (storySegment == null) {

                // Appending and then renumbering keeps order equal to position plus one. For
                // example, two existing segments plus one pick gives orders 1, 2, 3.
                story.segments = (story.segments + mediaList.map { mediaFile ->
                    createStorySegment(story, mediaFile)
                }).onEachIndexed { index, s -> s.order = index + 1 }

                refreshStoryStateSuspend(story.id)

            } else {
                applyMediaToSegment(storySegment, mediaList[0])
                publishStory()
            }

            // Posted to Main because the surrounding coroutine runs on Dispatchers.IO, and callers
            // may touch views.
            viewModelScope.launch(Dispatchers.Main) { onComplete() }

            setState(Message.EmptyError)
        }
    }

    /**
     * An empty videoPath means the picked file itself is used. onProcessedMediaFile passes an
     * already processed path, so the segment plays that file while still recording the original
     * MediaFile as its source.
     */
    private suspend fun createStorySegment(
        story: Story,
        mediaFile: MediaFile,
        videoPath: String = "",
    ): StorySegment {
        val path = videoPath.ifEmpty { mediaFile.dataPath }

        val inputMedia = mediaFile

        AppLog.logger.debug("VideoEditorViewModel. createStorySegment $videoPath $inputMedia")

        // Despite its name, this value is the duration returned by getDuration, and it is passed
        // to updateSource as such.
        val mediaPath = editor.getVideoManager().getDuration(path)

        val storySegment = StorySegment(0L, story.id)

        storySegment.updateSource(
            path,
            inputMedia,
            mediaPath
        )

        return storySegment
    }

    /**
     * Appends one segment built from an already processed video file, keeping sourceMedia as its
     * source. It then renumbers orders and republishes on the IO dispatcher.
     */
    fun onProcessedMediaFile(
        videoMediaPath: String,
        sourceMedia: MediaFile,
        onComplete: () -> Unit,
    ) {
        val story = this.story ?: return

        AppLog.logger.debug("VideoEditorViewModel. onProcessedMediaFile $videoMediaPath | $sourceMedia")

        setState(Message.EmptyHint)

        viewModelScope.launch(Dispatchers.IO) {
            val segment = createStorySegment(story, sourceMedia, videoMediaPath)
            story.segments = (story.segments + segment).onEachIndexed { index, s -> s.order = index + 1 }

            refreshStoryStateSuspend(story.id)

            viewModelScope.launch(Dispatchers.Main) { onComplete() }

            setState(Message.EmptyError)
        }
    }

    /**
     * Republishes the held story on the main dispatcher. The storyId and createNew arguments do
     * not change which story is shown.
     */
    fun open(storyId: Long, createNew: Boolean) {

        setState(Message.EmptyHint)

        viewModelScope.launch {
            refreshStoryStateSuspend(storyId)

            setState(Message.EmptyError)
        }
    }

    fun clearStory() {
        this.story = null
    }

    /**
     * Takes the story from the creator context and publishes it. If the context has no active
     * story, the held story is left unchanged and a hint is shown.
     */
    fun loadActiveStory() {
        val activeStory = editor.getCreatorContext().activeStory
        if (activeStory == null) {
            setState(Message.Hint("Active Story not found"))
            return
        }

        this.story = activeStory

        publishStory()

        setState(Message.EmptyError)
    }

    fun awaitReady(onComplete: () -> Unit) = editor.runWithInterceptor(onComplete)

    fun getStory(): Story? {
        return story
    }

    fun getSegments(): List<StorySegment> {
        return story?.segments ?: emptyList()
    }

    fun getSegmentsLiveData(): LiveData<List<StorySegment>> = segmentsLiveData
    fun getMediaItems(): LiveData<List<MediaItem>> = mediaItemsLiveData

    /**
     * Sum of every segment's duration, or 0 with no story.
     */
    fun getTotalDuration(): Long = getSegments().sumOf { it.duration }

    /**
     * Start time of the segment at index, found by summing the durations before it. For example,
     * durations 3000, 2000 and 4000 with index 2 give 5000. Index 0 gives 0, and an index past the
     * end gives the total, since take clamps.
     */
    fun getDurationUpTo(index: Int): Long = getSegments()
        .take(index)
        .sumOf { it.duration }

    /**
     * Returns the same three values by one of two routes. When the session asks for an external
     * completion screen, they go back as an Activity result and the activity finishes. Otherwise,
     * they go to the navigator's completion screen in a Bundle. The story id falls back to 0 when
     * no story is held.
     */
    fun returnResult(activity: Activity, resultFilename: String) {

        if (editor.getSessionParams().useExternalCompleteFragment) {

            val data = Intent()
            data.putExtra("result_type", "result_type_video_story")
            data.putExtra("param_story_id", getStory()?.id ?: 0L)
            data.putExtra("result_filename", resultFilename)

            activity.setResult(Activity.RESULT_OK, data)
            activity.finish()

        } else {
            navigator.showVideoTemplateComplete(Bundle().apply {
                putString("result_type", "result_type_video_story")
                putString("result_filename", resultFilename)
                putLong("param_story_id", getStory()?.id ?: 0L)
            })
        }
    }

    /**
     * Reassigns story from getStory, which reads the same field, and then republishes it. The
     * storyId argument does not affect what is published.
     */
    private suspend fun refreshStoryStateSuspend(storyId: Long) {
        this.story = getStory()
        this.publishStory()
    }

    fun deleteStorySegment(storySegment: StorySegment, onComplete: () -> Unit) {
        val story = this.story ?: return

        setState(Message.EmptyHint)

        viewModelScope.launch {
            // The list minus operator removes only the first element equal to the segment. The
            // rest are then renumbered from 1.
            story.segments = (story.segments - storySegment).onEachIndexed { index, s -> s.order = index + 1 }
            refreshStoryStateSuspend(story.id)

            viewModelScope.launch(Dispatchers.Main) { onComplete() }

            setState(Message.EmptyError)
        }
    }

    /**
     * Points the segment at the media file's own path and measured duration, replacing its
     * previous source. It returns the same instance.
     */
    private fun applyMediaToSegment(
        storySegment: StorySegment,
        media: MediaFile,
    ): StorySegment {

        val duration = editor.getVideoManager().getDuration(media.dataPath)

        storySegment.updateSource(
            media.dataPath,
            media,
            duration
        )

        return storySegment
    }

    /**
     * Same picker as selectMedia, but the single picked file is routed through onMediaSelected
     * with a non-null segment, so it replaces that segment's media instead of appending.
     */
    fun replaceMediaInStorySegment(
        activity: FragmentActivity,
        storySegment: StorySegment,
        onComplete: () -> Unit,
    ) {
        AppLog.logger.debug("VideoEditorViewModel. replaceMediaInStorySegment $storySegment")

        val disposable = MediaSelector.getInstance().showMediaSelector(
            activity,
            true,
            false,
            maxItems = 1
        ).map {
            it.files
        }.doOnSuccess { mediaList ->
            onMediaSelected(mediaList, storySegment) {
                onComplete()
            }
        }.doOnDispose {
            AppLog.logger.debug("VideoEditorViewModel. replaceMediaInStorySegment disposed")
        }.subscribe()

        disposables.add(disposable)
    }

    // PENDING(creator): fun showVideoEditorComplete(onComplete: () -> Unit) {
    // PENDING(creator): PromptManager.getInstance().show(onComplete = {
    // PENDING(creator): onComplete()
    // PENDING(creator): })
    // PENDING(creator): }

    @SuppressLint("CheckResult")
    fun exportStory(
        options: VideoOptions,
        progressViewMessage: String,
        onComplete: (String) -> Unit,
    ) {
        // Shows the progress message as an Error state until transcoding reports progress through
        // notifyTranscodeProgress.
        setState(Message.Error(progressViewMessage))

        val storyFile = fileManager.getCacheFile(fileManager.mp4Name())

        // The pipeline has three stages: build the story file in the cache on the computation
        // scheduler, copy it out with copyFileToExternal, and then report on the main thread. An
        // empty result from either stage is shown as a save failure, and an error from either
        // stage goes to reportExportError.
        Maybe.create<File> { emitter ->
            transcodeStorySegments(storyFile, progressViewMessage, emitter)

        }.subscribeOn(Schedulers.computation()).flatMap { file ->
            createOutputFlow(file)

        }.observeOn(AndroidSchedulers.mainThread()).doOnSuccess {
            mapExportFlow(onComplete, storyFile, it)

        }.doOnComplete {
            reportSaveFailure()

        }.doOnError { reportExportError(it) }.observeOn(AndroidSchedulers.mainThread()).subscribe({}, {})
    }

    /**
     * Called from the transcode progress callback with the integer progress, and replaces the
     * state on every update.
     */
    private fun notifyTranscodeProgress(progress: Int, progressViewMessage: String) {
        setState(Message.ErrorWithCode(
            progress,
            progressViewMessage
        ))
    }

    /**
     * Chooses between concatenation and full transcoding. Concatenation is used only when the
     * video manager accepts all paths and no segment is flagged by the clipping check. Either way,
     * the output path is emitted as a File or an error is emitted, so the Maybe never completes
     * empty from this method.
     */
    private fun transcodeStorySegments(
        outputCacheFile: File,
        progressViewMessage: String,
        emitter: MaybeEmitter<File>,
    ) {

        AppLog.logger.verbose("VideoEditorViewModel. onTranscodeStarted")

        val sources = getSegments()
        val paths = sources.map { it.mediaPath }

        // Any segment matching this check forces a full transcode instead of concatenation
        val hasClipSpeedLoss = sources.firstOrNull {
            (it.clipping.mode == 0) &&
                    (it.clipping.duration != it.sourceDuration)
        } != null

        val isAbleToCombine = editor.getVideoManager().canConcat(paths)

        if (isAbleToCombine && !hasClipSpeedLoss) {

            // Each config carries its list index, the segment duration, its path and a copy of its
            // clipping, so concat receives the segments in story order.
            val configList = sources.mapIndexed { index, segment ->

                val clipping = Clipping(
                    segment.clipping.start, segment.clipping.end
                )

                MediaConfigItem(
                    index,
                    segment.duration,
                    segment.mediaPath,
                    clipping = clipping
                )

            }

            editor.getVideoManager().concat(
                configList,
                outputCacheFile.absolutePath,
                { error ->
                    emitter.onError(Throwable(error))
                },
                { path ->
                    emitter.onSuccess(File(path))
                })

        } else {

            // The transcode path reads each file's media info again and pairs it with the
            // segment's clipping. Media type and size come from the file, not from the segment.
            val configList = sources.map {

                val input = editor.getVideoManager().getMediaInfo(it.mediaPath)

                val clipping = Clipping(
                    it.clipping.start, it.clipping.end
                )

                TranscodeSource(
                    input.inputMedia,
                    input.path,
                    input.duration,
                    input.mediaType,
                    input.size,

                    clipping
                )
            }

            // Uses fixed encoder arguments: 30 and the ultrafast preset name. Progress callbacks
            // feed the state while encoding.
            editor.getVideoManager().transcode(
                configList,
                30,
                EncodePreset.ultrafast.toString(),
                outputCacheFile.absolutePath,
                { error ->
                    emitter.onError(Throwable(error))
                },
                { path ->
                    emitter.onSuccess(File(path))
                },
                { progress ->
                    notifyTranscodeProgress(progress, progressViewMessage)
                }
            )
        }
    }

    /**
     * Copies the finished cache file out under a name taken from the story id and yields a Uri. A
     * missing story gives the text null as that name.
     */
    private fun createOutputFlow(file: File) = fileManager.copyFileToExternal(file, story?.id.toString())

    /**
     * The callback receives the cache file path, not the gallery Uri, which is only used to signal
     * success.
     */
    private fun mapExportFlow(onComplete: (String) -> Unit, storyFile: File, galleryUri: Uri) {
        onComplete(storyFile.absolutePath)
        setState(Message.EmptyError)

        AppLog.logger.debug("VideoEditorViewModel. Export to Gallery complete")
    }

    private fun reportSaveFailure() {
        setState(Message.Hint(messageRes = R.string.general_error_message))
        AppLog.logger.debug("VideoEditorViewModel. Something went wrong on save")
    }

    private fun reportExportError(error: Throwable) {
        setState(Message.Hint(messageRes = R.string.general_error_message))
        AppLog.logger.debug("VideoEditorViewModel. Error. ${error.localizedMessage}")

        error.printStackTrace()
    }

    /**
     * Builds one ExoPlayer MediaItem clipped to the segment's start and end in milliseconds. Its
     * order is used as the media id. Posting a one-item list replaces any earlier preview.
     */
    fun publishSegmentPreview(
        segment: StorySegment,
        onComplete: () -> Unit = {},
    ) {

        val item = MediaItem.Builder()
            .setUri(segment.mediaPath)
            .setMediaId(segment.order.toString())

        item.setClippingConfiguration(
            MediaItem.ClippingConfiguration.Builder()
                .setStartPositionMs(segment.clipping.start)
                .setEndPositionMs(segment.clipping.end)
                .build()
        )

        val mediaItem = item.build()

        mediaItemsLiveData.postValue(listOf(mediaItem))
        onComplete()
    }
}
