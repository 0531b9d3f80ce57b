/*
 * Turns a single image into a short video file. Each public entry creates an output file through
 * the media cache and wraps it with size, frame rate and duration in a BaseVideoConfig. It then
 * builds a plain or typed image motion from that config. The suspend path awaits start and encodes
 * on the caller's coroutine before returning the path; the async path waits for the ready
 * callback, encodes on the IO scheduler and passes the path to onComplete.
 */
package motion

import android.content.Context
import android.util.Size
import app.creator.EncodeSettings
import app.gallery.MediaCache
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import app.log3.AppLog
import videoencode.BaseVideoConfig
import videoencode.EncoderConfig
import videoencode.GlEncoder

class MotionFactory(private val context: Context, private val storageManager: MediaCache) {

    /**
     * Fallback video size for every entry point, read once per factory from the alternate export
     * settings.
     */
    private val defaultSize: Size = EncodeSettings.AlternateExportSettings.resolution

    /**
     * The elapsed time in the final log covers both loading and encoding; encoding runs on
     * whatever thread the calling coroutine uses, since nothing here switches context.
     */
    private suspend fun createMotion(motion: Motion, videoConfig: BaseVideoConfig): String {
        val time = System.currentTimeMillis()
        AppLog.logger.verbose("MotionFactory. Create (suspend) ${motion.javaClass.simpleName}")
        motion.start()
        AppLog.logger.verbose("MotionFactory. Prepare (suspend) complete ${motion.javaClass.simpleName}")
        // The motion is started first so the provider has the image loaded before frames are drawn
        // from it.
        GlEncoder(EncoderConfig.from(videoConfig)).encode(motion.getLayout())
        AppLog.logger.verbose("MotionFactory. Create (suspend) complete ${motion.javaClass.simpleName}(${System.currentTimeMillis() - time}) : ${videoConfig.outputFilename}")
        return videoConfig.outputFilename
    }

    private fun createMotionAsync(motion: Motion, videoConfig: BaseVideoConfig, onComplete: (String) -> Unit) {
        val time = System.currentTimeMillis()
        AppLog.logger.verbose("MotionFactory. Create ${motion.javaClass.simpleName}")
        // Encoding is deferred until the motion reports it is ready, and the IO scheduler is only
        // involved after that point.
        motion.startWithCallback { prepareAndRun(motion, videoConfig, time, onComplete) }
    }

    /**
     * On success onComplete runs on the IO thread that ran the encoder, not the caller's thread.
     * On failure, including an exception thrown by the encoder inside create, the error is only
     * logged and onComplete is never called.
     */
    private fun prepareAndRun(motion: Motion, videoConfig: BaseVideoConfig, time: Long, onComplete: (String) -> Unit) {
        AppLog.logger.verbose("MotionFactory. Prepare complete ${motion.javaClass.simpleName}")
        Completable.create {
            prepareVideo(videoConfig, motion, it)
        }.subscribeOn(Schedulers.io())
                .doOnComplete { onVideoCreated(motion, time, videoConfig, onComplete) }
                .subscribe({}, { AppLog.logger.verbose("MotionFactory. Create failed ${motion.javaClass.simpleName}: ${it.message}") })

    }

    private fun prepareVideo(videoConfig: BaseVideoConfig, motion: Motion, emitter: CompletableEmitter) {
        GlEncoder(EncoderConfig.from(videoConfig)).encode(motion.getLayout())
        // Completion is signalled only after encode returns, so doOnComplete reports a finished
        // file.
        emitter.onComplete()
    }

    private fun onVideoCreated(motion: Motion, time: Long, videoConfig: BaseVideoConfig, onComplete: (String) -> Unit) {
        AppLog.logger.verbose("MotionFactory. Create complete ${motion.javaClass.simpleName}(${System.currentTimeMillis() - time}) : ${videoConfig.outputFilename}")
        onComplete(videoConfig.outputFilename)
    }

    /**
     * Duration is in milliseconds, as it feeds the renderer's durationMs; the default gives a
     * one-second clip.
     */
    suspend fun createVideoSuspend(imageFilename: String,
                                   duration: Long = 1000L,
                                   frameRate: Int = EncodeSettings.AlternateExportSettings.frameRate,
                                   videoSize: Size = defaultSize): String {
        val outputFile = storageManager.createVideoFile()
        val videoConfig = BaseVideoConfig(frameRate, duration, videoSize, outputFile.absolutePath)
        return createMotion(ImageMotion(context, imageFilename, videoConfig), videoConfig)
    }

    /**
     * Same setup as the suspend variant, but it returns at once and the output path arrives later
     * through onComplete.
     */
    fun createVideoAsync(imageFilename: String,
                         duration: Long = 1000L,
                         frameRate: Int = EncodeSettings.AlternateExportSettings.frameRate,
                         videoSize: Size = defaultSize,
                         onComplete: (String) -> Unit) {
        val outputFile = storageManager.createVideoFile()
        val videoConfig = BaseVideoConfig(frameRate, duration, videoSize, outputFile.absolutePath)
        createMotionAsync(ImageMotion(context, imageFilename, videoConfig), videoConfig, onComplete)
    }

    /**
     * Like createVideoSuspend, but the typed motion applies the given scale to the start or end
     * state before loading.
     */
    suspend fun createVideoSuspendFromType(imageFilename: String,
                                           type: TypedImageMotion.ScaleType,
                                           duration: Long = 1000L,
                                           frameRate: Int = EncodeSettings.AlternateExportSettings.frameRate,
                                           videoSize: Size = defaultSize): String {
        val outputFile = storageManager.createVideoFile()
        val videoConfig = BaseVideoConfig(frameRate, duration, videoSize, outputFile.absolutePath)
        return createMotion(TypedImageMotion(context, type, imageFilename, videoConfig), videoConfig)
    }

    fun createVideoAsyncFromType(imageFilename: String,
                                 type: TypedImageMotion.ScaleType,
                                 duration: Long = 1000L,
                                 frameRate: Int = EncodeSettings.AlternateExportSettings.frameRate,
                                 videoSize: Size = defaultSize,
                                 onComplete: (String) -> Unit) {
        val outputFile = storageManager.createVideoFile()
        val videoConfig = BaseVideoConfig(frameRate, duration, videoSize, outputFile.absolutePath)
        createMotionAsync(TypedImageMotion(context, type, imageFilename, videoConfig), videoConfig, onComplete)
    }
}
