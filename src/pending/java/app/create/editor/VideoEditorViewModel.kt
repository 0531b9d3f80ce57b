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
import files.FileManager
import ii.b_2
import ii.c_2
import ii.m_2
import ii.n_2
import io.meltelor.core.viewmodel.BaseViewModel
import io.meltelor.create.CreateManager
import io.meltelor.create.R
import io.meltelor.create.model.Clipping
import io.meltelor.media.MediaSelector
import io.meltelor.media.model.MediaFile
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.launch
import lf.a_2
import model.ExportOptions
import model.MediaConfigItem
import app.model.Story
import app.model.StorySegment
import model.TranscodeSource
import nk.b1_2
import prompts.PromptManager
import state.ViewState

class VideoEditorViewModel(
    appState: AppConfig,
    private val navigator: CreatorNavigator,
) : BaseViewModel<AppConfig>(appState) {


    private var story: Story? = null

    private val videoSize = Size(1080, 1920)

    private val editor = CreateManager.getInstance()

    private val fileManager: FileManager = FileManager.getInstance()

    private val storyLiveData = MutableLiveData<Story>()
    private val segmentsLiveData = MutableLiveData<List<StorySegment>>()
    private val mediaItemsLiveData = MutableLiveData<List<MediaItem>>()

    @SuppressLint("CheckResult")
    fun cutStorySegment(
        storySegment: StorySegment,
        progressViewMessage: String = "",
        onComplete: () -> Unit,
    ) {

        setState(ViewState.Loading)

        val cutFile = fileManager.createCacheFile()

        m_2.e<String> { emitter ->
            cutSegmentAsync(storySegment, cutFile, emitter)

        }.E(hj.a_2.a()).m {
            onCutFileReady(storySegment, onComplete, it)
        }.i {
            showCutFailure()

        }.k { handleCutFailure(it) }.y(ki.a_2.a()).B()
    }

    private fun cutSegmentAsync(
        storySegment: StorySegment,
        outputCacheFile: File,
        emitter: n_2<String>,
    ) {

        a_2.b.j("VideoEditorViewModel. on video cut start")

        val input = editor.videoProcessor.getDuration(storySegment.path)

        // The config describes the full source duration. The actual range to keep comes only from
        // the segment's clip start and end.
        val configs = MediaConfigItem(
            0,
            input,
            storySegment.path,
            clipping = Clipping(storySegment.clip.start, storySegment.clip.end)
        )

        editor.videoProcessor.cut(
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
        emitter: n_2<String>,
        error: String,
    ) {
        // The processor reports failures as a string, so it is wrapped in a Throwable for the
        // error handler.
        emitter.onError(Throwable(error))
    }

    private fun reportCutSuccess(
        emitter: n_2<String>,
        path: String,
    ) {
        emitter.onSuccess(path)
    }

    private fun onCutFileReady(
        storySegment: StorySegment,
        onComplete: () -> Unit,
        it: String,
    ) {
        val input = editor.videoProcessor.getDuration(it)

        // The segment now points at the cache file instead of its previous media path.
        storySegment.path = it
        // The cut file already holds only the clipped range, so the clip is reset to span the
        // whole new file, from 0 to its measured duration.
        storySegment.updateClip(0L, input, 0)

        a_2.b.a("VideoEditorViewModel. StorySegment cut complete")
        saveStorySegmentCut(storySegment, onComplete = {
            finishCutSuccess(onComplete)
        })
    }

    private fun finishCutSuccess(onComplete: () -> Unit) {
        // Idle is set before the callback, so the caller already sees the finished state.
        setState(ViewState.Idle)
        onComplete()
    }

    private fun showCutFailure() {
        setState(ViewState.Error(messageRes = R.string.general_error_message))
        a_2.b.a("VideoEditorViewModel. Something went wrong on cut")
    }

    private fun handleCutFailure(error: Throwable) {
        setState(ViewState.Error(messageRes = R.string.general_error_message))
        a_2.b.a("VideoEditorViewModel. Error. ${error.localizedMessage}")

        error.printStackTrace()
    }

    @SuppressLint("CheckResult")
    fun splitStorySegment(storySegment: StorySegment, clipTime: Long, onComplete: () -> Unit) {

        setState(ViewState.Loading)
        story?.let { story ->

            val frist = fileManager.createCacheFile()
            // Each half of the split is written to its own fresh cache file.
            val second = fileManager.createCacheFile()

            b_2.j { c ->

                splitSegmentAsync(storySegment, clipTime, frist, second, c)

            }.D(hj.a_2.a()).o {

                onSplitFilesReady(frist, storySegment, second, story, onComplete)

            }.q {
                handleSplitFailure(it)
            }.y(ki.a_2.a()).B()

        }
    }

    private fun splitSegmentAsync(
        storySegment: StorySegment,
        clipTime: Long,
        outputFile1: File,
        outputFile2: File,
        emitter: c_2,
    ) {

        a_2.b.j("VideoEditorViewModel. on video split start")

        val input = editor.videoProcessor.getDuration(storySegment.path)

        editor.videoProcessor.split(storySegment.path,
            input,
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

    private fun reportSplitError(emitter: c_2, error: String) {
        emitter.onError(Throwable(error))
    }

    private fun reportSplitComplete(emitter: c_2) {
        emitter.onComplete()
    }

    private fun onSplitFilesReady(
        outputFile1: File,
        storySegment: StorySegment,
        outputFile2: File,
        story: Story,
        onComplete: () -> Unit,
    ) {
        val input = editor.videoProcessor.getDuration(outputFile1.absolutePath)

        // The first half reuses the original segment object, so it keeps its id and position.
        // `sourceMedia` must be non-null here or the split aborts with an exception.
        storySegment.setMedia(
            outputFile1.absolutePath,
            storySegment.sourceMedia!!,
            input
        )

        val segment2 = editor.videoProcessor.getDuration(outputFile2.absolutePath)

        // The new segment belongs to the same story as the one being split.
        val newStorySegment = StorySegment(0L, storySegment.storyId)
        newStorySegment.setMedia(
            outputFile2.absolutePath,
            storySegment.sourceMedia!!,
            segment2
        )

        val items = ArrayList(story.segments)
        // Positions are 1-based after this renumbering, so inserting at list index `position` puts
        // the second half right after the original. Splitting the segment at position 2 of [1, 2,
        // 3] inserts at index 2, and renumbering gives 1..4.
        items.add(storySegment.position, newStorySegment)
        items.forEachIndexed { index, s ->
            s.position = index + 1
        }
        story.segments = items

        a_2.b.j("VideoEditorViewModel. StorySegment split complete")
        saveStorySegments(items, onComplete = {
            finishSplitSuccess(onComplete)
        })

        publishStory()
    }

    private fun finishSplitSuccess(onComplete: () -> Unit) {
        setState(ViewState.Idle)
        onComplete()
    }

    private fun handleSplitFailure(error: Throwable) {
        setState(ViewState.Error(messageRes = R.string.general_error_message))
        a_2.b.d("VideoEditorViewModel. Error. ${error.localizedMessage}")

        error.printStackTrace()
    }

    fun saveStorySegmentClipping(storySegment: StorySegment, onComplete: () -> Unit) {

        setState(ViewState.Loading)

        viewModelScope.launch {
            // Here the callback runs before the state returns to Idle.
            onComplete()

            setState(ViewState.Idle)
        }
    }

    private fun saveStorySegmentCut(
        storySegment: StorySegment,
        onComplete: () -> Unit,
    ) {
        viewModelScope.launch {
            a_2.b.j("VideoEditorViewModel. StorySegment save complete")
            onComplete()
        }
    }

    private fun saveStorySegments(list: List<StorySegment>, onComplete: () -> Unit) {
        viewModelScope.launch {
            a_2.b.j("VideoEditorViewModel. StorySegments update complete")
            onComplete()
        }
    }

    /**
     * Does nothing while no story is loaded. `postValue` lets this run from background coroutines
     * as well as the main thread.
     */
    private fun publishStory() {
        story?.let { story ->
            storyLiveData.postValue(story)
            this.segmentsLiveData.postValue(story.segments)
        }
    }

    fun selectMedia(activity: FragmentActivity, onComplete: (List<MediaFile>) -> Unit) {

        val disposable = MediaSelector.getInstance().select(
            activity,
            true,
            false,
            limit = 1
        ).w {
            it.files
        }.m {
            onComplete(it)
        }.j {
            a_2.b.b("VideoEditorViewModel. selectMedia disposed")
        }.B()


        compositeDisposable.a(disposable)
    }

    fun onMediaSelected(
        mediaList: List<MediaFile>,
        storySegment: StorySegment?,
        onComplete: () -> Unit,
    ) {

        val story = this.story ?: return
        // An empty pick completes at once without entering the loading state. A missing story
        // returns without calling `onComplete` at all.
        if (mediaList.isEmpty()) {
            onComplete()
            return
        }

        a_2.b.a("VideoEditorViewModel. onMediaSelected ${mediaList.size} $storySegment")

        setState(ViewState.Loading)

        viewModelScope.launch(b1_2.b()) {
            // With no target segment, each picked file becomes a new segment. With a target, only
            // the first file replaces that segment's media.
            if (storySegment == null) {

                mediaList.map { mediaFile ->
                    createStorySegment(story, mediaFile)
                }

                refreshStoryStateSuspend(story.id)

            } else {
                applyMediaToSegment(storySegment, mediaList[0])
                publishStory()
            }

            viewModelScope.launch(b1_2.c()) { onComplete() }

            setState(ViewState.Idle)
        }
    }

    private suspend fun createStorySegment(
        story: Story,
        mediaFile: MediaFile,
        videoPath: String = "",
    ): StorySegment {
        // An empty `videoPath` falls back to the picked file's own path. Either way the picked
        // file is recorded as the segment's source media.
        val path = videoPath.ifEmpty { mediaFile.path }

        val inputMedia = mediaFile

        a_2.b.a("VideoEditorViewModel. createStorySegment $videoPath $inputMedia")

        val mediaPath = editor.videoProcessor.getDuration(path)

        val storySegment = StorySegment(0L, story.id)

        storySegment.setMedia(
            path,
            inputMedia,
            mediaPath
        )

        return storySegment
    }

    fun onProcessedMediaFile(
        videoMediaPath: String,
        sourceMedia: MediaFile,
        onComplete: () -> Unit,
    ) {
        val story = this.story ?: return

        a_2.b.a("VideoEditorViewModel. onProcessedMediaFile $videoMediaPath | $sourceMedia")

        setState(ViewState.Loading)

        viewModelScope.launch(b1_2.b()) {
            createStorySegment(story, sourceMedia, videoMediaPath)

            refreshStoryStateSuspend(story.id)

            viewModelScope.launch(b1_2.c()) { onComplete() }

            setState(ViewState.Idle)
        }
    }

    fun open(storyId: Long, createNew: Boolean) {

        setState(ViewState.Loading)

        viewModelScope.launch {
            refreshStoryStateSuspend(storyId)

            setState(ViewState.Idle)
        }
    }

    fun clearStory() {
        this.story = null
    }

    fun loadActiveStory() {
        val activeStory = editor.storyStore.activeStory
        // On failure the previously held story is left in place.
        if (activeStory == null) {
            setState(ViewState.Error("Active Story not found"))
            return
        }

        this.story = activeStory

        publishStory()

        setState(ViewState.Idle)
    }

    fun getStory(): Story? {
        return story
    }

    fun getSegments(): List<StorySegment> {
        return story?.segments ?: emptyList()
    }

    fun getSegmentsLiveData(): LiveData<List<StorySegment>> = segmentsLiveData
    fun getMediaItems(): LiveData<List<MediaItem>> = mediaItemsLiveData

    /**
     * Returns 0 when no story is loaded or it has no segments.
     */
    fun getTotalDuration(): Long = getSegments().sumOf { it.duration }

    /**
     * This sums the durations of the first `index` segments. For durations 3000, 5000, 4000 and
     * index 2 it returns 8000. Index 0 gives 0, and an index past the end gives the total, because
     * `take` clamps.
     */
    fun getDurationUpTo(index: Int): Long = getSegments()
        .take(index)
        .sumOf { it.duration }

    fun returnResult(activity: Activity, resultFilename: String) {

        // Both branches deliver the same three keys. The story id falls back to 0 when no story is
        // loaded.
        if (editor.settings.returnsResult) {

            val data = Intent()
            data.putExtra("result_type", "result_type_video_story")
            data.putExtra("param_story_id", getStory()?.id ?: 0L)
            data.putExtra("result_filename", resultFilename)

            activity.setResult(Activity.RESULT_OK, data)
            activity.finish()

        } else {
            navigator.finishWithResult(Bundle().apply {
                putString("result_type", "result_type_video_story")
                putString("result_filename", resultFilename)
                putLong("param_story_id", getStory()?.id ?: 0L)
            })
        }
    }

    private suspend fun refreshStoryStateSuspend(storyId: Long) {
        this.story = getStory()
        this.publishStory()
    }

    fun deleteStorySegment(storySegment: StorySegment, onComplete: () -> Unit) {
        val story = this.story ?: return

        setState(ViewState.Loading)

        viewModelScope.launch {
            refreshStoryStateSuspend(story.id)

            viewModelScope.launch(b1_2.c()) { onComplete() }

            setState(ViewState.Idle)
        }
    }

    private fun applyMediaToSegment(
        storySegment: StorySegment,
        media: MediaFile,
    ): StorySegment {

        val input = editor.videoProcessor.getDuration(media.path)

        storySegment.setMedia(
            media.path,
            media,
            input
        )

        return storySegment
    }

    fun replaceMediaInStorySegment(
        activity: FragmentActivity,
        storySegment: StorySegment,
        onComplete: () -> Unit,
    ) {
        a_2.b.a("VideoEditorViewModel. replaceMediaInStorySegment $storySegment")

        val disposable = MediaSelector.getInstance().select(
            activity,
            true,
            false,
            optimize = true,
            limit = 1
        ).w {
            it.files
        }.m { mediaList ->
            onMediaSelected(mediaList, storySegment) {
                onComplete()
            }
        }.j {
            a_2.b.a("VideoEditorViewModel. replaceMediaInStorySegment disposed")
        }.B()

        compositeDisposable.a(disposable)
    }

    fun showVideoEditorComplete(onComplete: () -> Unit) {
        PromptManager.getInstance().show(onComplete = {
            onComplete()
        })
    }

    @SuppressLint("CheckResult")
    fun exportStory(
        options: ExportOptions,
        progressViewMessage: String,
        onComplete: (String) -> Unit,
    ) {
        // Processing is shown first, and progress updates replace it while the transcode runs.
        setState(ViewState.Processing(progressViewMessage))

        val storyFile = fileManager.createCacheFile()

        m_2.e<File> { emitter ->
            transcodeStorySegments(storyFile, progressViewMessage, emitter)

        }.E(hj.a_2.a()).p { file ->
            createOutputFlow(file)

        }.m {
            mapExportFlow(onComplete, storyFile, it)

        }.i {
            reportSaveFailure()

        }.k { reportExportError(it) }.y(ki.a_2.a()).B()
    }

    private fun notifyTranscodeProgress(progress: Int, progressViewMessage: String) {
        setState(ViewState.ProcessingProgress(
            progress,
            progressViewMessage
        ))
    }

    private fun transcodeStorySegments(
        outputCacheFile: File,
        progressViewMessage: String,
        emitter: n_2<File>,
    ) {

        a_2.b.j("VideoEditorViewModel. onTranscodeStarted")

        val sources = getSegments()
        val paths = sources.map { it.path }

        // Any segment matching this check forces a full transcode instead of concatenation
        val hasClipSpeedLoss = sources.firstOrNull {
            (it.clip.flags == 0) &&
                    (it.clip.length != it.mediaDuration)
        } != null

        val isAbleToCombine = editor.videoProcessor.canConcat(paths)

        // Concatenation only runs when the processor accepts every path and no segment fails the
        // check above. Otherwise every segment is re-encoded.
        if (isAbleToCombine && !hasClipSpeedLoss) {

            val configList = sources.mapIndexed { index, segment ->

                val clipping = Clipping(
                    segment.clip.start, segment.clip.end
                )

                // The list index becomes the config's order, and `segment.duration` is passed as
                // the length while the clip bounds come separately.
                MediaConfigItem(
                    index,
                    segment.duration,
                    segment.path,
                    clipping = clipping
                )

            }

            editor.videoProcessor.concat(
                configList,
                outputCacheFile.absolutePath,
                { error ->
                    emitter.onError(Throwable(error))
                },
                { path ->
                    emitter.onSuccess(File(path))
                })

        } else {

            val configList = sources.map {

                val input = editor.videoProcessor.getMediaInfo(it.path)

                val clipping = Clipping(
                    it.clip.start, it.clip.end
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

            // Only this branch reports progress. The concat branch leaves the state at the
            // `Processing` value set when the export began until it finishes.
            editor.videoProcessor.transcode(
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
     * If no story is loaded, `story?.id.toString()` yields the string "null" for this argument.
     */
    private fun createOutputFlow(it: File) = fileManager.saveToGallery(it, story?.id.toString())

    private fun mapExportFlow(onComplete: (String) -> Unit, storyFile: File, it: Uri) {
        // The caller receives the cache file path, not the gallery Uri produced by the save.
        onComplete(storyFile.absolutePath)
        setState(ViewState.Idle)

        a_2.b.a("VideoEditorViewModel. Export to Gallery complete")
    }

    private fun reportSaveFailure() {
        setState(ViewState.Error(messageRes = R.string.general_error_message))
        a_2.b.a("VideoEditorViewModel. Something went wrong on save")
    }

    private fun reportExportError(error: Throwable) {
        setState(ViewState.Error(messageRes = R.string.general_error_message))
        a_2.b.a("VideoEditorViewModel. Error. ${error.localizedMessage}")

        error.printStackTrace()
    }

    fun publishSegmentPreview(
        segment: StorySegment,
        onComplete: () -> Unit = {},
    ) {

        // The media id is the segment position, and the clipping config limits playback to the
        // clip's start and end.
        val item = MediaItem.Builder()
            .setUri(segment.path)
            .setMediaId(segment.position.toString())

        item.setClippingConfiguration(
            MediaItem.ClippingConfiguration.Builder()
                .setStartPositionMs(segment.clip.start)
                .setEndPositionMs(segment.clip.end)
                .build()
        )

        val mediaItem = item.build()

        // Posts a single-item list, so each call replaces whatever preview was published before.
        mediaItemsLiveData.postValue(listOf(mediaItem))
    }
}
