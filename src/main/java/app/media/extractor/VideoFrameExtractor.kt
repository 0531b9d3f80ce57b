/*
 * Extracts evenly spaced frames from a video as JPEG files in a cache subfolder and publishes
 * their paths. prepare must create the retriever before start is called. start then runs
 * extractFrames on the io scheduler, which computes timestamps, calls extractFrame for each one
 * and hands each path to emitPath. Paths flow through a PublishSubject exposed by getFrames, which
 * does not replay, so subscribers that attach late miss earlier paths.
 */
package app.media.extractor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.os.Build
import app.logging.VideoLog
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import java.io.FileOutputStream

class VideoFrameExtractor(
    private val context: Context,
    keepCache: Boolean
) {
    private val cacheDirName = "extractor/"
    private val cacheDir: File = File(context.cacheDir, cacheDirName)
    private val extractedPaths: MutableList<String> = ArrayList()
    private val frameSubject: PublishSubject<String> = PublishSubject.create()

    private var subscription: io.reactivex.rxjava3.disposables.Disposable? = null
    private var retriever: MediaMetadataRetriever? = null

    private var targetWidth: Int = 0
    private var targetHeight: Int = 0

    /**
     * Unless keepCache is set, files left by earlier instances are removed before the folder is
     * recreated.
     */
    init {
        if (!keepCache) {
            clearCache()
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
    }

    /**
     * Returns 0 before prepare has set a retriever.
     */
    fun getDurationMs(): Long {
        var value: Long = 0
        retriever?.let { value = it.readDurationMs() }

        return value
    }

    fun getFrames(): Observable<String> {
        return frameSubject
    }

    fun start(
        startMs: Long = 0,
        endMs: Long = 0,
        count: Int,
        height: Int,
        width: Int
    ) {
        targetHeight = height
        targetWidth = width

        subscription = io.reactivex.rxjava3.core.Completable.create { id ->
            val source = retriever
            try {
                extractFrames(source, endMs, startMs, count, id)
            } finally {
                source?.release()
            }
            id.onComplete()
        }
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .subscribe({ }, { e -> VideoLog.verbose("FrameExtractor. extraction failed: $e") })
    }

    fun prepare(videoPath: String, onReady: () -> Unit) {
        retriever = MediaMetadataRetriever()
        retriever?.setDataSource(videoPath)

        onReady.invoke()
    }

    private fun extractFrames(
        retriever: MediaMetadataRetriever?,
        endMs: Long,
        startMs: Long,
        count: Int,
        emitter: io.reactivex.rxjava3.core.CompletableEmitter
    ) {
        if (retriever == null) {
            return
        }

        // An endMs of 0 means the range runs to the end of the video.
        val duration = if (endMs == 0L) retriever.readDurationMs() else endMs

        val countIndex = count - 1
        // Frames are spaced partMs apart from startMs. With startMs 0, a 10000 ms video and count
        // 5, partMs is 10000 / 4 = 2500, giving frames at 0, 2500, 5000 and 7500 plus a last frame
        // handled below. coerceAtLeast stops a count of 1 from dividing by zero.
        val partMs = (duration - startMs) / countIndex.coerceAtLeast(1)
        val stepMs = partMs / count

        for (i in 0 until count) {
            // Stops early once the subscription made in start has been disposed.
            if (emitter.isDisposed) {
                retriever.release()

                break
            }

            val time = i * partMs + startMs
            if (i == countIndex) {
                // When frames are more than a second apart, the last one is taken 800 ms before
                // the end (9200 ms in the example above); otherwise it is taken at the duration
                // itself.
                if (partMs > 1000) {
                    // Last frame from last second
                    emitPath(extractFrame(retriever, duration - 800))
                } else {
                    // Frame from video tail
                    emitPath(extractFrame(retriever, duration))
                }
            } else {
                emitPath(extractFrame(retriever, time))
            }
        }

        retriever.release()
    }

    private fun extractFrame(
        retriever: MediaMetadataRetriever,
        timeMs: Long
    ): String {
        val start = System.currentTimeMillis()

        // Retriever times are in microseconds, hence the factor of 1000, and OPTION_CLOSEST_SYNC
        // takes the nearest sync frame rather than the exact time. From API 27 the retriever
        // scales to the target size itself; on earlier versions scaleBitmap does the scaling
        // afterwards.
        val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            retriever.getScaledFrameAtTime(
                timeMs * 1000,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                targetWidth,
                targetHeight
            )
        } else {
            retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)?.let { scaleBitmap(it) }
        }

        val end = System.currentTimeMillis()
        VideoLog.verbose("FrameExtractor. extractFrame time(${end - start})")

        // A missing frame yields "", which emitPath still publishes.
        if (bitmap == null) {
            return ""
        }

        val path = "$cacheDir/${System.currentTimeMillis()}_$timeMs.jpeg"
        FileOutputStream(path).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.flush()
        }

        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }

        val all = System.currentTimeMillis()
        VideoLog.verbose("FrameExtractor. total time(${all - start})")

        return path
    }

    private fun emitPath(framePath: String) {
        extractedPaths.add(framePath)
        frameSubject.onNext(framePath)
    }

    private fun clearCache() {
        if (cacheDir.exists()) {
            cacheDir.deleteRecursively()
        }
    }

    /**
     * Both sides are scaled by targetWidth / width, so the aspect ratio is kept and targetHeight
     * is unused; a 1920x1080 frame with targetWidth 480 becomes 480x270.
     */
    private fun scaleBitmap(bitmap: Bitmap?): Bitmap {
        if (bitmap == null) {
            return Bitmap.createBitmap(0, 0, Bitmap.Config.ARGB_8888)
        }

        val width = bitmap.width
        val height = bitmap.height

        val factor = (targetWidth * 1f) / width
        val scaleMatrix = Matrix().apply {
            postScale(factor, factor)
        }

        val result = Bitmap.createBitmap(bitmap, 0, 0, width, height, scaleMatrix, true)
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }

        return result
    }
}
