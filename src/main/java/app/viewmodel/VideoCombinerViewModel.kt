/*
 * Holds the ordered segment list of a video template and turns picked media into a playable and
 * exportable combined video. A template is loaded first through selectTemplate or
 * loadDefaultTemplate, which replaces `segments`. After that, media are prepared and assigned to
 * the non-transition segments, and empty segments can borrow media from filled ones. Next, every
 * transition segment is regenerated as an overlay clip built from its two neighbours, and the
 * whole list is posted as clipped ExoPlayer media items. The Segment objects in `segments` are
 * changed in place throughout, and progress is reported through setState, while exportVideo
 * concatenates the current list and finishWithResult hands the file name back.
 */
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
import app.model.SegmentTransition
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
import transition.SlideLeftTransition
import transition.TransitionItem
import java.io.File
import kotlin.jvm.internal.Ref

class VideoCombinerViewModel(
    appState: AppConfig,
    private val navigator: CreatorNavigator
) : BaseStateViewModel<AppConfig>(appState) {

    /**
     * Null until a template loads, and null again after clearTemplate; the result and export paths
     * fall back to an empty id when it is null.
     */
    private var template: VideoTemplate? = null
    /**
     * Taken directly from the loaded template, so updates made through updateMedia and highlighted
     * change that template's own Segment objects.
     */
    var segments: List<Segment> = emptyList()
        private set
    /**
     * Target size passed to every video trim in this class.
     */
    private val outputSize = Size(1080, 1920)
    private val createRepository = CreatorManager.getInstance()
    /**
     * Captured once at construction, and its mediaNames map supplies the files that
     * onTemplateLoaded assigns when a template replaces the current one.
     */
    private val projections = createRepository.getCreatorContext()
    /**
     * Always true here, so fillReusedSegments always runs its borrowing loop.
     */
    private val reuseProcessedMedia = true

    private val videoProcessor = MediaCache.getInstance()

    private val templateData = MutableLiveData<VideoTemplate>()
    private val segmentData = MutableLiveData<Segment>()
    private val readyData = MutableLiveData<Boolean>()

    /**
     * Filled only by postMediaItems, which runs after every transition pass.
     */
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


    /**
     * Position comes from indexOf, which compares with equals, and getOrNull turns the index past
     * the last segment into null.
     */
    private fun nextSegment(segment: Segment): Segment? {
        val order = segments.indexOf(segment)
        return segments.getOrNull(order + 1)
    }

    /**
     * For the first segment the index becomes -1, and getOrNull returns null for it.
     */
    private fun previousSegment(segment: Segment): Segment? {
        val order = segments.indexOf(segment)
        return segments.getOrNull(order - 1)
    }

    /**
     * Runs for every transition segment, whether or not it is highlighted. flatMapCompletable
     * subscribes to the inner clip jobs without waiting for one to finish before starting the
     * next. The whole pass completes only after every overlayClip callback has called onComplete,
     * and it then posts the media items and runs onComplete.
     */
    fun invalidateTransitions(
        onComplete: () -> Unit = {}
    ) {
        AppLog.logger.verbose("VideoCombinerFragment. Invalidate transitions start")
        Observable.fromIterable(segments).filter { segment -> segment.isTransition }.map { segment ->
            segment.asTransition()
        }.flatMapCompletable { segment ->
            val startTime = System.currentTimeMillis()
            // A missing neighbour and a neighbour without media both come out as an empty path
            // here.
            val previousMediaPath: String = previousSegment(segment)?.mediaPath ?: ""
            val nextMediaPath: String = nextSegment(segment)?.mediaPath ?: ""
            // Without media on both sides no clip can be built, so the transition keeps its
            // current mediaPath and is left out of the regeneration.
            if (previousMediaPath.isEmpty() || nextMediaPath.isEmpty()) {
                Completable.create { emit -> emit.onComplete() }
            } else {
                // The clip joins the end of the previous clip's range to the start of the next
                // clip's range, and SlideLeftTransition is used when the segment has no transition
                // of its own.
                Completable.create { emit ->
                    createRepository.getVideoManager().overlayClip(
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
                        // Clears the flag that markNeighborsChanged set when a neighbour's media
                        // changed.
                        segment.highlighted = false
                        AppLog.logger.debug("VideoCombinerFragment. Generation. Video transition ${segment.order} took ${System.currentTimeMillis() - startTime}")
                        AppLog.logger.verbose("VideoCombinerFragment. Invalidated ${segment.order}")
                        emit.onComplete()
                    }
                }
            }
        }.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .doOnComplete {
                AppLog.logger.verbose("VideoCombinerFragment. Invalidate transitions complete")
                // Runs on the main thread after every transition has finished, so the posted items
                // use the new transition paths.
                postMediaItems(onComplete)

            }.subscribe()
    }

    /**
     * Each segment becomes one item whose media id is its order. Non-transition items are trimmed
     * so they do not replay footage already covered by an adjacent transition clip. Transition
     * items have no clipping and play their whole generated file.
     */
    private fun postMediaItems(onInvalidateComplete: () -> Unit) {
        val mediaItems = getSegmentList().map { segment ->
            val mediaBuilder = MediaItem.Builder()
                .setUri(segment.mediaPath)
                .setMediaId("${segment.order}")
            if (segment !is SegmentTransition) {
                val previousClippingOffset: Long =
                    (previousSegment(segment) as? SegmentTransition)?.duration ?: 0
                val nextClippingOffset: Long =
                    (nextSegment(segment) as? SegmentTransition)?.duration ?: 0
                // Example: a clip range of 0 to 5000 ms with a 500 ms transition before it and a
                // 700 ms transition after it plays from 500 to 4300 ms.
                val clippingConfiguration = MediaItem.ClippingConfiguration.Builder()
                    .setStartPositionMs((segment.clipping.start + previousClippingOffset))
                    .setEndPositionMs((segment.clipping.end - nextClippingOffset))
                    .build()
                mediaBuilder.setClippingConfiguration(clippingConfiguration)
            }
            return@map mediaBuilder.build()
        }
        // postValue hands the list to the main thread later, so the callback below can run before
        // observers see the new items.
        this.mediaItems.postValue(mediaItems)

        onInvalidateComplete.invoke()
    }

    /**
     * Prepares the picked files and places them into segments, then fills any gaps and rebuilds
     * the transitions.
     */
    fun processMedia(context: Context, mediaList: List<MediaFile>, segment: Segment? = null) {
        setState(Message.EmptyHint)
        // Without an explicit segment, the last empty non-transition segments are targeted, one
        // per file. Example: five empty segments and two files target the last two. If there are
        // fewer empty segments than files, the extra files stay unused.
        val segments = if (segment == null) {
            getSegmentList().filter { it.isNotTransition && !it.hasMediaPath }
                .takeLast(mediaList.size)
        } else {
            listOf(segment)
        }

        // This copy is consumed from the front, so files are matched to segments in list order.
        val mediaFiles = mediaList.toMutableList()
        // Shared by the callbacks of every segment, counting finished preparations for the
        // progress percentage.
        val processedMediaCounter = Ref.IntRef()
        // Starts at 0, so fillReusedSegments borrows from the second filled segment first.
        val reuseProcessedMediaIndex = Ref.IntRef()
        // concatMap subscribes to the next segment's Observable only after the previous one
        // completes, so only one preparation runs at a time and removeFirst pairs files in order.
        Observable.fromIterable(segments)
            .concatMap { segment: Segment ->
                Observable.create<Segment> { emitter ->
                    prepareMedia(mediaFiles, segment, context, processedMediaCounter, mediaList, emitter)
                }
            }.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).toList().doOnSuccess {
                // Runs on the main thread once every prepared segment has been collected, which
                // its segmentData.value writes require.
                fillReusedSegments(reuseProcessedMediaIndex)
            }.ignoreElement().doOnComplete {
                startTransitionCompile()
            }.subscribe()

    }

    /**
     * Any segments still empty after this are left without media.
     */
    private fun fillReusedSegments(
        reuseProcessedMediaIndex: Ref.IntRef
    ) {
        // After the picked media are placed, any segments still empty borrow media from the
        // segments that already have media, cycling through them. The index moves before each
        // read, so with index 0 the first borrowed entry is at index 1.
        if (reuseProcessedMedia) {
            val segments =
                getSegmentList().filter { it.isNotTransition && !it.hasMediaPath }
            val sources =
                getSegmentList().filter { it.isNotTransition && it.hasMediaPath && it.media != null }
            for (segment in segments) {
                // With no filled segment to copy from there is nothing to borrow, and the loop
                // also never indexes an empty list.
                if (sources.isEmpty()) break
                // Walk through the filled segments, wrapping back to the start
                if (reuseProcessedMediaIndex.element < sources.lastIndex) {
                    reuseProcessedMediaIndex.element++
                } else {
                    reuseProcessedMediaIndex.element = 0
                }
                val ref = sources[reuseProcessedMediaIndex.element]
                segment.updateMedia(
                    mediaPath = ref.mediaPath,
                    sourceMedia = ref.media!!
                )
                AppLog.logger.verbose("VideoCombinerFragment. Fill segment ${segment.order}  with previously selected media ${ref.media}")
            }
        }

        // Every segment, not only the changed ones, is pushed in list order, one synchronous
        // setValue each.
        for (segment in getSegmentList()) {
            segmentData.value = segment
        }
    }

    private fun startTransitionCompile() {
        AppLog.logger.debug("VideoCombinerFragment. Transition compilation start")
        compileWithMessage()
    }

    /**
     * Needs at least one file left in mediaFiles. The probed media information is only logged. The
     * Observable completes inside the preparation callback, so the next segment in processMedia
     * waits for it.
     */
    private fun prepareMedia(
        mediaFiles: MutableList<MediaFile>,
        segment: Segment,
        context: Context,
        processedMediaCounter: Ref.IntRef,
        mediaList: List<MediaFile>,
        emitter: ObservableEmitter<Segment>
    ) {
        val mediaFile = mediaFiles.removeFirst()
        AppLog.logger.verbose("VideoCombinerFragment. Preparing media for segment ${segment.order} with $mediaFile")
        val mediaInformation = createRepository.getVideoManager().probeMediaInformation(mediaFile.dataPath)
        AppLog.logger.debug("VideoCombinerFragment. MediaInfo \n$mediaInformation\n")

        prepareSegmentMedia(context, segment, mediaFile) { path ->
            segment.updateMedia(
                mediaPath = path,
                sourceMedia = mediaFile
            )
            markNeighborsChanged(segment.order)

            processedMediaCounter.element++
            val progress = ((processedMediaCounter.element * 100f) / mediaList.count()).toInt()
            setState(Message.ErrorWithCode(progress))
            emitter.onNext(segment)
            emitter.onComplete()
        }
    }

    /**
     * Images become video clips of the segment's duration. ZoomEffect starts at scale 1.2,
     * ScaleEffect ends at scale 1.2, and no effect gives a plain 30 fps clip. Videos are trimmed
     * from 0 to the segment's duration at outputSize. Every branch reports the resulting path
     * through onSuccess.
     */
    private fun prepareSegmentMedia(
        context: Context,
        segment: Segment,
        mediaFile: MediaFile,
        onSuccess: (String) -> Unit
    ) {
        if (mediaFile.isImage) {
            when (segment.effect) {
                is Effect.ZoomEffect -> {
                    createRepository.getMotionFactory().createVideoAsyncFromType(
                        imageFilename = mediaFile.dataPath,
                        type = TypedImageMotion.ScaleType.StartScale(1.2f),
                        duration = segment.duration,
                        onComplete = onSuccess
                    )
                }
                is Effect.ScaleEffect -> {
                    createRepository.getMotionFactory().createVideoAsyncFromType(
                        imageFilename = mediaFile.dataPath,
                        type = TypedImageMotion.ScaleType.EndScale(1.2f),
                        duration = segment.duration,
                        onComplete = onSuccess
                    )
                }
                null -> {
                    createRepository.getMotionFactory().createVideoAsync(
                        imageFilename = mediaFile.dataPath,
                        duration = segment.duration,
                        frameRate = 30,
                        onComplete = onSuccess
                    )
                }
            }

        } else {
            createRepository.getVideoManager().trimAsync(
                mediaFile.dataPath,
                0L,
                segment.duration,
                outputSize,
                onSuccess
            )
        }
    }

    // Transitions next to a changed segment have to be generated again
    private fun markNeighborsChanged(order: Int) {
        // The changed segment is found by its order field rather than by identity.
        val changedIndex = segments.indexOfFirst { it.order == order }
        val previous = segments.getOrNull(index = changedIndex - 1)
        // Only transition neighbours are flagged, because a plain segment next to a changed one
        // does not depend on its media.
        previous?.takeIf { it.isTransition }?.highlighted = true
        val next = segments.getOrNull(index = changedIndex + 1)
        next?.takeIf { it.isTransition }?.highlighted = true
    }

    /**
     * A null template only sets the hint state and leaves the current template and segments
     * unchanged.
     */
    private fun onTemplateLoaded(replaced: Boolean, template: VideoTemplate?) {
        if (template == null) {
            setState(Message.Hint("VideoTemplate not found"))
            return
        }
        setState(Message.EmptyError)
        this.template = template
        this.segments = template.segments
        // postValue is used because the thread on which loadTemplateDetails calls back is not
        // fixed here.
        templateData.postValue(template)
        // Only a replaced template takes media from the creator context and then compiles
        // transitions. Otherwise the segments are shown as they came.
        if (replaced) {
            val mediaFileProjection = projections.mediaNames
            val segmentFiles =
                getSegmentList().filter { it.isNotTransition && !it.hasMediaPath }
                    .takeLast(mediaFileProjection.size)
            // Files are assigned in the key order of the mediaNames map.
            val mediaFiles = mediaFileProjection.keys.toMutableList()
            // map runs on the io scheduler, where trimAndScale in assignMediaToSegment returns its
            // result directly, and each finished segment is then published on the main thread.
            Observable.fromIterable(segmentFiles)
                .map { segment ->
                    assignMediaToSegment(mediaFiles, mediaFileProjection, segment)
                }.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext { segment ->
                    segmentData.value = segment
                }.ignoreElements().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete {
                    startTransitionCompile()
                }.subscribe()
        }
    }

    /**
     * Takes the next file from the front of the list. An image reuses the path stored for it in
     * the projection map, and a missing entry gives an empty path. A video is trimmed to the
     * segment's duration.
     */
    private fun assignMediaToSegment(
        mediaFiles: MutableList<MediaFile>,
        mediaFileProjection: Map<MediaFile, String>,
        segment: Segment
    ): Segment {
        val mediaFile = mediaFiles.removeFirst()
        val mediaPath =
            if (mediaFile.isImage) mediaFileProjection[mediaFile] ?: ""
            else createRepository.getVideoManager().trimAndScale(
                videoPath = mediaFile.dataPath,
                startTimeMs = 0L,
                endTimeMs = segment.duration,
                size = outputSize
            )
        segment.updateMedia(
            mediaPath = mediaPath,
            sourceMedia = mediaFile
        )
        markNeighborsChanged(segment.order)

        // Progress counts the files already removed. Example: four files with three left gives (4
        // - 3) * 100 / 4 = 25.
        val progress = ((((mediaFileProjection.size - mediaFiles.size)) * 100f) / mediaFileProjection.size).toInt()
        setState(Message.ErrorWithCode(progress))
        return segment
    }

    /**
     * The state is set first so it is in place before the asynchronous load returns.
     */
    fun selectTemplate(templateId: String, replaced: Boolean) {
        setState(Message.EmptyHint)
        createRepository.loadTemplateDetails(templateId) { template ->
            onTemplateLoaded(replaced, template)
        }
    }

    /**
     * Uses the template already active in the creator context and compiles its transitions
     * straight away, with no media assignment step.
     */
    fun loadDefaultTemplate() {
        val template = createRepository.getCreatorContext().activeVideoTemplate
        if (template == null) {
            setState(Message.Hint("VideoTemplate not found"))
            return
        }
        this.template = template
        this.segments = template.segments
        templateData.postValue(template)
        compileWithMessage()
    }

    /**
     * The state stays at Message.Error(message) while transitions are rebuilt and switches to
     * EmptyError once the media items have been posted.
     */
    private fun compileWithMessage(message: String = "") {
        setState(Message.Error(message))
        invalidateTransitions {
            setState(Message.EmptyError)
            AppLog.logger.verbose("VideoCombinerFragment. Transition invalidate complete")
        }
    }

    /**
     * The LiveData values keep their last template and items.
     */
    fun clearTemplate() {
        this.template = null
        this.segments = emptyList()
    }

    fun awaitReady(onComplete: () -> Unit) {
        createRepository.runWithInterceptor(onComplete)
    }

    /**
     * The segments are concatenated into a new cache file, which is then copied out for the
     * template. onComplete receives the cache file's path. doOnComplete handles an empty result
     * from the copy step, and errors are logged in doOnError and then absorbed by the subscribe
     * error handler.
     */
    fun exportVideo(
        options: VideoOptions,
        progressViewMessage: String,
        onComplete: (path: String) -> Unit
    ) {
        setState(Message.Error(progressViewMessage))
        val outputCacheFile = MediaCache.getInstance().getCacheFile(MediaCache.getInstance().mp4Name())
        val videoSource = Maybe.create<File> { emitter ->
            AppLog.logger.verbose("VideoCombinerFragment. onTranscodeStarted")
            createRepository.getVideoManager().concatTrimmedSegments(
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
        videoSource.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .flatMap { internalFile: File ->
                val templateId = template?.id ?: ""
                videoProcessor.copyFileToExternal(internalFile, templateId)
            }.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).doOnSuccess {
                // This is the cache file path, not the result of the copy.
                val absolutePath = outputCacheFile.absolutePath
                onComplete.invoke(absolutePath)
                setState(Message.EmptyError)
                AppLog.logger.verbose("VideoCombinerFragment. Export to Gallery complete")
            }
            .doOnComplete {
                setState(Message.Hint("Something went wrong.\nTry again."))
                AppLog.logger.verbose("VideoCombinerFragment. Something went wrong")
            }.doOnError { error ->
                setState(Message.Hint("Something went wrong.\nTry again."))
                AppLog.logger.error("VideoCombinerFragment. Error. ${error.localizedMessage}")
                error.printStackTrace()
            }.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe({}, {})


    }

    fun finishWithResult(activity: Activity, filename: String) {
        // With an external complete screen, the result goes back to the calling activity, which
        // then finishes. Otherwise the result goes to the in-app complete screen through the
        // navigator.
        if (createRepository.getSessionParams().useExternalCompleteFragment) {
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
