/*
 * Fills empty segments with clips rendered from media files, then renders transition clips between
 * neighbouring segments, mutating the segments in place. compileSegments gives each empty
 * non-transition segment the next unused file in list order and renders it through renderSegment,
 * which makes an image motion or trims a video. It also flags neighbouring transition segments as
 * highlighted. After every render calls back, reuseProcessedMedia fills any segments still empty
 * by cycling through the filled ones. buildTransitionPipeline then renders transitions whose
 * neighbours both have a path, and the caller's onComplete runs on the Android main thread.
 */
package app.processing

import android.content.Context
import android.util.Size
import app.creator.CreatorContext
import io.meltelor.media.model.MediaFile
import app.log3.AppLog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.media.extractor.VideoManager
import app.model.Effect
import app.model.Segment
import motion.MotionFactory
import motion.TypedImageMotion
import transition.SlideLeftTransition
import transition.TransitionItem

class MediaFileProcessor(
    private val context: Context,
    private val creatorContext: CreatorContext,
    private val videoManager: VideoManager,
    private val motionFactory: MotionFactory,
) {

    /**
     * The output size is passed only to video trimming; the image motion calls receive no size
     * here.
     */
    private val outputSize = Size(1080, 1920)

    private fun renderSegment(
        segment: Segment,
        mediaFile: MediaFile,
        onProcessed: (String) -> Unit,
    ) {
        // Images become motion clips chosen by the segment's effect: ScaleEffect uses
        // EndScale(1.2f), ZoomEffect uses StartScale(1.2f), and no effect gives a plain motion
        // clip. Any other file is trimmed from position 0 for the segment's duration. Each branch
        // forwards onProcessed, which receives the output path.
        when {
            mediaFile.isImage -> when (segment.effect) {
                is Effect.ScaleEffect -> motionFactory.createVideoAsyncFromType(
                    mediaFile.dataPath,
                    TypedImageMotion.ScaleType.EndScale(1.2f),
                    segment.duration,
                    onComplete = onProcessed,
                )

                is Effect.ZoomEffect -> motionFactory.createVideoAsyncFromType(
                    mediaFile.dataPath,
                    TypedImageMotion.ScaleType.StartScale(1.2f),
                    segment.duration,
                    onComplete = onProcessed,
                )

                null -> motionFactory.createVideoAsync(
                    mediaFile.dataPath,
                    segment.duration,
                    30,
                    onComplete = onProcessed,
                )
            }

            else -> {
                videoManager.trimAsync(
                    mediaFile.dataPath,
                    0,
                    segment.duration,
                    outputSize,
                    onFinished = onProcessed,
                )
            }
        }
    }

    /**
     * flatMapCompletable subscribes to every transition's inner Completable without waiting for
     * earlier ones, so transitions may render concurrently. The returned Completable completes
     * only after all of them have completed.
     */
    private fun buildTransitionPipeline(
        segments: List<Segment>,
    ): Completable = Observable.fromIterable(segments)
        .filter { segment -> segment.isTransition }
        .map { it.asTransition() }
        .flatMapCompletable { segment ->
            Completable.create { emitter ->
                val startTime = System.currentTimeMillis()
                // Neighbours are found by list position through indexOf, so the list order must
                // match playback order.
                val previousSegment = getPreviousSegment(segments, segment)
                val nextSegment = getNextSegment(segments, segment)
                val prevPath = previousSegment?.mediaPath ?: ""
                val nextPath = nextSegment?.mediaPath ?: ""
                // If either neighbour has no media path, the transition completes untouched, so
                // its highlighted flag stays as it was.
                if (prevPath.isEmpty() || nextPath.isEmpty()) {
                    emitter.onComplete()
                    return@create
                }
                // The transition spans from the previous clip's clipping start to the next clip's
                // clipping end, and a missing clipping counts as 0.
                val start = previousSegment?.clipping?.start ?: 0L
                val end = nextSegment?.clipping?.end ?: 0L
                val transitionInfo = TransitionItem.FileTransitionItem(
                    prevPath,
                    nextPath,
                    start,
                    end,
                    segment.transition ?: SlideLeftTransition(),
                )
                // The emitter completes only inside onFinished, so if overlayClip never calls
                // back, neither the pipeline nor onComplete ever finishes.
                videoManager.overlayClip(
                    transitionInfo,
                    onFinished = { path: String ->
                        with(segment) {
                            // Storing the new path and clearing highlighted marks this transition
                            // as rebuilt.
                            mediaPath = path
                            highlighted = false
                            AppLog.logger.debug("MediaFileProcessor. Generation. Video transition $order took ${System.currentTimeMillis() - startTime}")
                            AppLog.logger.debug("MediaFileProcessor. Invalidated $order")
                            emitter.onComplete()
                        }
                    }
                )
            }
        }
        .doOnComplete { AppLog.logger.debug("MediaFileProcessor. Invalidate Transitions complete") }
        .doOnSubscribe { AppLog.logger.debug("MediaFileProcessor. Invalidate Transitions start") }


    /**
     * Empty segments take paths round-robin from segments that already have media. For example,
     * sources A and B with four empty segments give A, B, A, B. With no sources, getOrNull returns
     * null and every segment is skipped.
     */
    private fun reuseProcessedMedia(segments: List<Segment>, reuseMedia: Boolean) {
        if (reuseMedia) {
            AppLog.logger.debug("MediaFileProcessor. Reusing processed media to fill rest of segments")
            val processedMedia = segments.filter { it.isNotTransition && !it.hasMediaPath }
            val sourceSegments = segments.filter { it.isNotTransition && it.hasMediaPath && it.media != null }
            var i = 0
            processedMedia.forEach { segment ->
                if (i > sourceSegments.lastIndex) i = 0
                val sourceSegment = sourceSegments.getOrNull(i) ?: return@forEach
                val path = sourceSegment.mediaPath
                // Only segments with a media path and non-null media are visited as sources.
                val file = sourceSegment.media!!
                segment.updateMedia(path, file)
                AppLog.logger.verbose("MediaFileProcessor. Fill segment ${segment.order}  with previously selected media ${sourceSegment.media}")
                i++
            }
        }
    }

    private fun getNextSegment(segments: List<Segment>, segment: Segment) =
        segments.getOrNull(segments.indexOf(segment) + 1)

    private fun getPreviousSegment(segments: List<Segment>, segment: Segment) =
        segments.getOrNull(segments.indexOf(segment) - 1)

    /**
     * Passing segment limits filling to that one segment, while neighbour lookups and transitions
     * still use the full segments list.
     */
    fun compileSegments(
        mediaList: List<MediaFile>,
        segments: List<Segment>,
        segment: Segment? = null,
        reuseMedia: Boolean = true,
        onProgressUpdate: (Int) -> Unit = {},
        onComplete: () -> Unit,
    ) {

        var processedMediaCounter = 0
        val fillSegments = segment?.let { listOf(it) } ?: segments
        val processableSegments = fillSegments.filter { it.isNotTransition && !it.hasMediaPath }
        // With 5 empty segments and 3 files, only the first 3 segments are rendered here, and the
        // other 2 can be filled later by reuse.
        val mediaItemsToProcess = processableSegments.take(mediaList.size)
        val remainingMedias = mediaList.toMutableList()

        Observable.fromIterable(mediaItemsToProcess)
            .flatMap { segment ->
                Observable.create<Segment> { emitter ->
                    var mediaFile = remainingMedias.removeAt(0)

                    AppLog.logger.verbose("MediaFileProcessor. Preparing media for segment ${segment.order} with $mediaFile")

                    // The probe result is only logged.
                    val mediaInfo = videoManager.probeMediaInformation(mediaFile.dataPath)
                    AppLog.logger.debug("MediaFileProcessor. MediaInfo \n$mediaInfo\n")
                    renderSegment(segment, mediaFile) { path: String ->
                        segment.updateMedia(path, mediaFile)

                        // Update transitions around the processed segment
                        val index = segments.indexOfFirst { it.order == segment.order }
                        val previous = segments.getOrNull(index - 1)
                        previous?.takeIf { it.isTransition }?.apply { highlighted = true }
                        val next = segments.getOrNull(index + 1)
                        next?.takeIf { it.isTransition }?.apply { highlighted = true }

                        // Progress is a share of mediaList.size. For example, the second of four
                        // files gives 2 * 100 / 4 = 50, and it never reaches 100 when there are
                        // fewer empty segments than files.
                        val progress = (
                                ++processedMediaCounter * 100.0f / mediaList.size
                                ).toInt()

                        onProgressUpdate.invoke(progress)

                        // Notify the main emitter about the result
                        emitter.onNext(segment)
                        // Each inner observable emits exactly one segment, so toList completes
                        // only after every render has called back.
                        emitter.onComplete()
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .toList()
            .ignoreElement() // Complete when all emissions are handled
            .doOnComplete {
                // Reuse runs after all renders and before the transitions, so transitions see the
                // filled paths.
                reuseProcessedMedia(segments, reuseMedia)
            }
            .andThen(buildTransitionPipeline(segments))
            .observeOn(AndroidSchedulers.mainThread()).doOnComplete {
                AppLog.logger.debug("MediaFileProcessor. Transition compilation start")
                onComplete.invoke()
            }
            .subscribe()
    }
}
