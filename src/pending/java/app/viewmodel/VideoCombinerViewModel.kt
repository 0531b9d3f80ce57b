package app.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppConfig
import app.creator.CreatorNavigator
import app.gallery.MediaCache
import app.log3.AppLog
import app.model.Effect
import app.model.Segment
import app.model.TransitionSegment
import app.model.VideoOptions
import app.model.VideoTemplate
import com.google.android.exoplayer2.MediaItem
import core.ui.Message
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.create.CreatorManager
import io.meltelor.media.model.MediaFile
import motion.TypedImageMotion
import motion.createImageVideo
import motion.createScaledImageVideo
import transition.SlideLeftTransition
import transition.TransitionItem
import java.io.File
import kotlin.jvm.internal.Ref

class VideoCombinerViewModel(
    appState: AppConfig,
    private val navigator: CreatorNavigator
) : BaseStateViewModel<AppConfig>(appState) {

    private var template: VideoTemplate? = null
    var segments: List<Segment> = emptyList()
        private set
    /**
     * Portrait output size used for every trimmed video.
     */
    private val outputSize = Size(1080, 1920)
    private val createRepository = CreatorManager.getInstance()
    private val projections = createRepository.getStoryEditorState()
    /**
     * Always true, so empty segments are always filled by reuse after processing.
     */
    private val reuseProcessedMedia = true

    private val videoProcessor = MediaCache.getInstance()

    private val templateData = MutableLiveData<VideoTemplate>()
    private val segmentData = MutableLiveData<Segment>()
    private val readyData = MutableLiveData<Boolean>()

    private val mediaItems = MutableLiveData<List<MediaItem>>()

    fun getMediaItems(): LiveData<List<MediaItem>> {
        return mediaItems
    }

    fun getSegmentData(): LiveData<Segment> {
        return segmentData
    }

    fun getSegmentList(): List<Segment> {
        return segments
    }

    fun getTemplate(): VideoTemplate? {
        return template
    }

    fun getTemplateData(): LiveData<VideoTemplate> {
        return templateData
    }


    private fun nextSegment(segment: Segment): Segment? {
        // indexOf matches by equality and returns the first match.
        val order = segments.indexOf(segment)
        return segments.getOrNull(order + 1)
    }

    private fun previousSegment(segment: Segment): Segment? {
        val order = segments.indexOf(segment)
        return segments.getOrNull(order - 1)
    }

    fun invalidateTransitions(
        onComplete: () -> Unit = {}
    ) {
        AppLog.console.verbose("VideoCombinerFragment. Invalidate transitions start")
        Observable.Z(segments).L { segment -> segment.isTransition }.e0 { segment ->
            segment.asTransition()
        }.R { segment ->
            val startTime = System.currentTimeMillis()
            val previousMediaPath: String = previousSegment(segment)?.mediaPath ?: ""
            val nextMediaPath: String = nextSegment(segment)?.mediaPath ?: ""
            // A transition needs media on both sides. Without it, the transition completes at once
            // and keeps its old path and highlight.
            if (previousMediaPath.isEmpty() || nextMediaPath.isEmpty()) {
                Completable.j { emit -> emit.onComplete() }
            } else {
                Completable.j { emit ->
                    createRepository.getMediaEditor().overlayClip(
                        TransitionItem.FileTransitionItem(
                            previousMediaPath,
                            nextMediaPath,
                            previousSegment(segment)?.clipping?.end ?: 0L,
                            nextSegment(segment)?.clipping?.start
                                ?: 0L,
                            segment.transition ?: SlideLeftTransition()
                        )
                    ) { path ->
                        segment.mediaPath = path
                        // Clears the flag set by markNeighborsChanged once the overlay has been
                        // generated again.
                        segment.highlighted = false
                        AppLog.console.debug("VideoCombinerFragment. Generation. Video transition ${segment.order} took ${System.currentTimeMillis() - startTime}")
                        AppLog.console.verbose("VideoCombinerFragment. Invalidated ${segment.order}")
                        emit.onComplete()
                    }
                }
            }
        }.D(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .y(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .o {
                AppLog.console.verbose("VideoCombinerFragment. Invalidate transitions complete")
                postMediaItems(onComplete)

            }.B()
    }

    private fun postMediaItems(onInvalidateComplete: () -> Unit) {
        val mediaItems = getSegmentList().map { segment ->
            val mediaBuilder = MediaItem.Builder()
                .i(segment.mediaPath)
                .e("${segment.order}")
            // Transition segments get no clipping, so their generated file plays in full.
            if (segment !is TransitionSegment) {
                // Each clip is shortened by the neighbouring transitions' durations, because each
                // transition is built from its own file. Example: clipping 0..5000 ms with a 500
                // ms transition before and 700 ms after plays 500..4300 ms.
                val previousClippingOffset: Long =
                    (previousSegment(segment) as? TransitionSegment)?.duration ?: 0
                val nextClippingOffset: Long =
                    (nextSegment(segment) as? TransitionSegment)?.duration ?: 0
                val clippingConfiguration = MediaItem.ClippingConfiguration.Builder()
                    .k((segment.clipping.start + previousClippingOffset))
                    .h((segment.clipping.end - nextClippingOffset))
                    .f()
                mediaBuilder.setClippingConfiguration(clippingConfiguration)
            }
            return@map mediaBuilder.a()
        }
        // postValue works from any thread, since this runs in a completion callback.
        this.mediaItems.postValue(mediaItems)

        // Runs right after posting, so observers may not have the new items yet.
        onInvalidateComplete.invoke()
    }

    fun processMedia(context: Context, mediaList: List<MediaFile>, segment: Segment? = null) {
        setState(Message.EmptyHint)
        val segments = if (segment == null) {
            // Only empty non-transition segments are filled, taking the last N, where N is the
            // number of picked files. With more files than empty segments, the extra files are
            // never used.
            getSegmentList().filter { it.isNotTransition && !it.hasMediaPath() }
                .takeLast(mediaList.size)
        } else {
            listOf(segment)
        }

        val mediaFiles = mediaList.toMutableList()
        // Shared counters, so every segment's callback updates the same value.
        val processedMediaCounter = Ref.IntRef()
        val reuseProcessedMediaIndex = Ref.IntRef()
        Observable.Z(segments)
            .p { segment: Segment ->
                Observable.v<Segment> { emitter ->
                    prepareMedia(mediaFiles, segment, context, processedMediaCounter, mediaList, emitter)
                }
            }.z0(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .h0(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).F0().q {
                fillReusedSegments(reuseProcessedMediaIndex)
            }.A().o {
                startTransitionCompile()
            }.B()

    }

    private fun fillReusedSegments(
        reuseProcessedMediaIndex: Ref.IntRef
    ) {
        // After the picked media are placed, any segments still empty borrow media from the
        // segment list, cycling through it. The index moves before each read, so with index 0 the
        // first borrowed entry is at index 1.
        if (reuseProcessedMedia) {
            val segments =
                getSegmentList().filter { it.isNotTransition && !it.hasMediaPath() }
            for (segment in segments) {
                // Walk through the segment list, wrapping back to the start
                if (reuseProcessedMediaIndex.element < getSegmentList().lastIndex) {
                    reuseProcessedMediaIndex.element++
                } else {
                    reuseProcessedMediaIndex.element = 0
                }
                val ref = getSegmentList()[reuseProcessedMediaIndex.element]
                segment.updateMedia(
                    mediaPath = ref.mediaPath,
                    mediaFile = ref.media!!
                )
                AppLog.console.verbose("VideoCombinerFragment. Fill segment ${segment.order}  with previously selected media ${ref.media}")
            }
        }

        // setValue hands every segment to active observers one by one and must run on the main
        // thread. postValue could drop all but the last segment.
        for (segment in getSegmentList()) {
            segmentData.value = segment
        }
    }

    private fun startTransitionCompile() {
        AppLog.console.debug("VideoCombinerFragment. Transition compilation start")
        compileWithMessage()
    }

    private fun prepareMedia(
        mediaFiles: MutableList<MediaFile>,
        segment: Segment,
        context: Context,
        processedMediaCounter: Ref.IntRef,
        mediaList: List<MediaFile>,
        emitter: ObservableEmitter<Segment>
    ) {
        // Each segment takes the next unused file in list order. This throws
        // NoSuchElementException when the list is already empty.
        val mediaFile = mediaFiles.removeFirst()
        AppLog.console.verbose("VideoCombinerFragment. Preparing media for segment ${segment.order} with $mediaFile")
        val mediaInformation = createRepository.getMediaEditor().probeMediaInformation(mediaFile.dataPath)
        AppLog.console.debug("VideoCombinerFragment. MediaInfo \n$mediaInformation\n")

        prepareSegmentMedia(context, segment, mediaFile) { path ->
            segment.updateMedia(
                mediaPath = path,
                mediaFile = mediaFile
            )
            // Both neighbouring transitions now sit next to new media and are flagged for
            // regeneration.
            markNeighborsChanged(segment.order)

            processedMediaCounter.element++
            val progress = ((processedMediaCounter.element * 100f) / mediaList.count()).toInt()
            setState(Message.Progress(progress))
            emitter.onNext(segment)
            emitter.onComplete()
        }
    }

    private fun prepareSegmentMedia(
        context: Context,
        segment: Segment,
        mediaFile: MediaFile,
        onSuccess: (String) -> Unit
    ) {
        // Images become a video of segment.duration. ZoomEffect starts at scale 1.2, ScaleEffect
        // ends at 1.2, and no effect gives a still at 30 fps.
        if (mediaFile.isImage) {
            when (segment.effect) {
                is Effect.ZoomEffect -> {
                    createRepository.getExportManager().createScaledImageVideo(
                        imagePath = mediaFile.dataPath,
                        imageEffect = TypedImageMotion.ScaleType.StartScale(1.2f),
                        duration = segment.duration,
                        onSuccess = onSuccess
                    )
                }
                is Effect.ScaleEffect -> {
                    createRepository.getExportManager().createScaledImageVideo(
                        imagePath = mediaFile.dataPath,
                        imageEffect = TypedImageMotion.ScaleType.EndScale(1.2f),
                        duration = segment.duration,
                        onSuccess = onSuccess
                    )
                }
                null -> {
                    createRepository.getExportManager().createImageVideo(
                        imagePath = mediaFile.dataPath,
                        duration = segment.duration,
                        frameRate = 30,
                        onSuccess = onSuccess
                    )
                }
            }

        } else {
            // Videos are cut from their start to the segment length and scaled to outputSize.
            createRepository.getMediaEditor().trimAsync(
                videoPath = mediaFile.dataPath,
                startTimeMs = 0L,
                durationMs = segment.duration,
                size = outputSize,
                onSuccess = onSuccess
            )
        }
    }

    // Transitions next to a changed segment have to be generated again
    private fun markNeighborsChanged(order: Int) {
        val changedIndex = segments.indexOfFirst { it.order == order }
        val previous = segments.getOrNull(index = changedIndex - 1)
        previous?.takeIf { it.isTransition }?.highlighted = true
        val next = segments.getOrNull(index = changedIndex + 1)
        next?.takeIf { it.isTransition }?.highlighted = true
    }

    private fun onTemplateLoaded(replaced: Boolean, template: VideoTemplate?) {
        if (template == null) {
            setState(Message.Hint("VideoTemplate not found"))
            return
        }
        setState(Message.EmptyError)
        this.template = template
        this.segments = template.segments
        templateData.postValue(template)
        // Only a replaced template takes over the projected media and starts a compile. Otherwise
        // the segments stay as loaded.
        if (replaced) {
            val mediaFileProjection = projections.getMediaNames()
            val segmentFiles =
                getSegmentList().filter { it.isNotTransition && !it.hasMediaPath() }
                    .takeLast(mediaFileProjection.size)
            val mediaFiles = mediaFileProjection.keys.toMutableList()
            Observable.Z(segmentFiles)
                .e0 { segment ->
                    assignMediaToSegment(mediaFiles, mediaFileProjection, segment)
                }.z0(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .h0(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .G { segment ->
                    segmentData.value = segment
                }.a0().y(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .o {
                    startTransitionCompile()
                }.B()
        }
    }

    private fun assignMediaToSegment(
        mediaFiles: MutableList<MediaFile>,
        mediaFileProjection: Map<MediaFile, String>,
        segment: Segment
    ): Segment {
        val mediaFile = mediaFiles.removeFirst()
        val mediaPath =
            if (mediaFile.isImage) mediaFileProjection[mediaFile] ?: ""
            else createRepository.getMediaEditor().trimAndScale(
                videoPath = mediaFile.dataPath,
                startTimeMs = 0L,
                endTimeMs = segment.duration,
                size = outputSize
            )
        segment.updateMedia(
            mediaPath = mediaPath,
            mediaFile = mediaFile
        )
        markNeighborsChanged(segment.order)

        // Progress comes from how many files have been taken from the list. Example: 4 files with
        // 3 left gives 25.
        val progress = ((((mediaFileProjection.size - mediaFiles.size)) * 100f) / mediaFileProjection.size).toInt()
        setState(Message.Progress(progress))
        return segment
    }

    fun selectTemplate(templateId: String, replaced: Boolean) {
        setState(Message.EmptyHint)
        createRepository.loadTemplateDetails(templateId) { template ->
            onTemplateLoaded(replaced, template)
        }
    }

    fun loadDefaultTemplate() {
        val template = createRepository.getStoryEditorState().getActiveVideoTemplate()
        if (template == null) {
            setState(Message.Hint("VideoTemplate not found"))
            return
        }
        this.template = template
        this.segments = template.segments
        templateData.postValue(template)
        compileWithMessage()
    }

    private fun compileWithMessage(message: String = "") {
        setState(Message.Loading(message))
        invalidateTransitions {
            setState(Message.EmptyError)
            AppLog.console.verbose("VideoCombinerFragment. Transition invalidate complete")
        }
    }

    /**
     * templateData and mediaItems keep their last values.
     */
    fun clearTemplate() {
        this.template = null
        this.segments = emptyList()
    }

    fun awaitReady(onComplete: () -> Unit) {
        createRepository.runWithInterceptor(onComplete)
    }

    fun exportVideo(
        options: VideoOptions,
        progressViewMessage: String,
        onComplete: (path: String) -> Unit
    ) {
        setState(Message.Loading(progressViewMessage))
        // onComplete gets this cache file's path, not the path returned by copyFileToExternal.
        val outputCacheFile = MediaCache.getInstance().createCacheFile()
        val videoSource = Maybe.e<File> { emitter ->
            AppLog.console.verbose("VideoCombinerFragment. onTranscodeStarted")
            createRepository.getMediaEditor().concatTrimmedSegments(
                segments = getSegmentList(),
                frameRate = options.frameRate,
                quality = options.quality,
                outputPath = outputCacheFile.absolutePath,
                onFailure = { errorMessage ->
                    emitter.onError(Throwable(errorMessage))
                },
                onSuccess = { videoPath -> emitter.onSuccess(File(videoPath)) }
            )
        }
        videoSource.E(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .p { internalFile: File ->
                val templateId = template?.id ?: ""
                val videoFile = videoProcessor.copyFileToExternal(internalFile, templateId)
                videoFile
            }.m {
                val absolutePath = outputCacheFile.absolutePath
                onComplete.invoke(absolutePath)
                setState(Message.EmptyError)
                AppLog.console.verbose("VideoCombinerFragment. Export to Gallery complete")
            }
            .i {
                setState(Message.Hint("Something went wrong.\nTry again."))
                AppLog.console.verbose("VideoCombinerFragment. Something went wrong")
            }.k { error ->
                setState(Message.Hint("Something went wrong.\nTry again."))
                AppLog.console.error("VideoCombinerFragment. Error. ${error.localizedMessage}")
                error.printStackTrace()
            }.y(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).B()


    }

    fun finishWithResult(activity: Activity, filename: String) {
        // Standalone launches return the result to the caller and close. Otherwise a Bundle with
        // different keys goes to the in-app completion screen. Receivers read these exact keys.
        if (createRepository.getLaunchParams().isStandalone()) {
            val intent = Intent()
            intent.putExtra("result_type", "result_type_video_template")
            intent.putExtra("template_id", template?.id ?: "")
            intent.putExtra("result_filename", filename)
            intent.putExtra("external_audio_url", template?.audioExternalUrl ?: "")
            intent.putExtra("external_video_url", template?.videoExternalUrl ?: "")
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        } else {
            val bundle = Bundle()
            bundle.putString("result_type", "result_type_template")
            bundle.putString("video_template_id", template?.id ?: "")
            bundle.putString("video_template_export_filename", filename)
            navigator.showVideoTemplateComplete(bundle)
        }
    }
}
