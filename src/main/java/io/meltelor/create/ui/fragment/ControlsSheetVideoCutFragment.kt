/*
 * Plays a video on a surface, loops the part picked on a frames timeline, and trims that part,
 * returning the trimmed file's path as the sheet's result. When the surface is created,
 * setupPlayer builds a new MediaPlayer, hooks up the timeline listener and starts playback along
 * with a 100 ms ticker. The ticker seeks back to the selection start whenever the position reaches
 * the selection end. While the timeline is being dragged the ticker skips its check, and a
 * finished seek pauses the player. The crop button shows a blocking overlay, calls trimAsync and
 * posts the result back to the view before emitting it; closing, back press and dismissal stop the
 * player and the ticker.
 */
package io.meltelor.create.ui.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.media.MediaPlayer
import android.media.MediaPlayer.SEEK_CLOSEST
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.Handler
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.core.AppConfig
import app.core.CoreApplication
import binding.CropTimelineBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.utils.viewBinding
import io.reactivex.rxjava3.disposables.SerialDisposable
import app.gallery.MediaCache
import io.meltelor.core.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import io.meltelor.create.CreatorManager
import io.meltelor.create.ui.view.FramesTimelineView
import app.log3.AppLog

/**
 * The result type is String, the path handed to emitResult; a startTime of 0 or more relabels the
 * crop button and is also passed to the timeline when frames load.
 */
@SuppressLint("SetTextI18n")
open class ControlsSheetVideoCutFragment(
    private val appState: AppConfig,
    private val videoFilename: String,
    private val startTime: Long,
)
    : MaybeBottomSheetDialogFragment<String>() {

    /**
     * Used when the system recreates the sheet. The video and the caller's result subscription are
     * gone then, so the sheet dismisses itself in onViewCreated.
     */
    constructor() : this(CoreApplication.instance, "", 0)

    /**
     * Passed to every trimAsync call as it stands; it does not follow the video dimensions read in
     * onPrepared.
     */
    private val frameSize = Size(1080, 1920)
    private val binding by viewBinding(CropTimelineBinding::bind)

    override fun getTheme(): Int = R.style.BottomSheetLightDialogTheme

    private val preferences = CreatorManager.getInstance().getPreferences()
    private val mediaCache = MediaCache.getInstance()

    /**
     * Assigned only in setupPlayer; lifecycle paths guard with isInitialized, while the ticker and
     * timeline callbacks run only after setupPlayer has assigned it.
     */
    private lateinit var mediaPlayer: MediaPlayer

    /**
     * pausePlayback clears it with set(null) and releasePlayer disposes it; after dispose, any
     * later set disposes its argument at once.
     */
    private val disposables = SerialDisposable()
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment, where the ticker also touches the player and binding.
     */
    private val handler = Handler()
    // Checks the playback position every 100 ms while the selection is not paused
    private val progressTicker = object : Runnable {
        override fun run() {
            if (!isSelectionPaused()) loopSelection()
            // Reposts itself even while paused, so the chain ends only when startPlayback,
            // pausePlayback or releasePlayer removes it.
            handler.postDelayed(this, 100)
        }
    }

    fun showIn(fragmentManager: FragmentManager) {
        show(fragmentManager, ControlsSheetVideoCutFragment::class.java.simpleName)
    }

    /**
     * Invoked with 0 on dismiss; nothing in this class replaces the no-op default.
     */
    private var onProgress: (Float) -> Unit = ::noopProgress

    /**
     * Does what hideSheet does and returns true to report the press as handled.
     */
    override fun interceptBackPress(): Boolean {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        dialog?.let {
            it.window?.navigationBarColor = ContextCompat.getColor(it.context, io.meltelor.create.R.color.colorPrimaryDark)
            // A dim amount of zero leaves the screen behind the sheet undimmed.
            it.window?.setDimAmount(0f)
        }

        return inflater.inflate(io.meltelor.create.R.layout.bottomsheet_video_cut, group, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Stops the player and the ticker but does not release the player; release happens in
        // onDestroy or when setupPlayer replaces it.
        complete()
        releasePlayer()
        onProgress(0f)
    }

    override fun onPause() {
        super.onPause()
        // onResume does not restart playback, so it stays paused until the timeline's resume
        // callback or a new surface runs startPlayback.
        pausePlayback()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::mediaPlayer.isInitialized) mediaPlayer.release()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Returning here leaves no listeners and no surface callback, so no player is ever
        // created.
        if (videoFilename.isEmpty()) return dismissAllowingStateLoss()

        binding.closeButton.setOnClickListener { hideSheet() }
        binding.cancelButton.setOnClickListener { hideSheet() }

        binding.cropButton.setOnClickListener { confirmSelection() }

        if (startTime >= 0) binding.cropButton.setText(io.meltelor.create.R.string.select)

        binding.glSurfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }

            // Runs each time the surface is created, so each new surface gets a fresh player and
            // playback starts again.
            override fun surfaceCreated(holder: SurfaceHolder) {
                val surface = holder.surface
                setupPlayer(surface)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
            }
        })

        binding.viewFramesTimeline.loadFrames(videoFilename, startTime)

        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }
        })
    }

    /**
     * Returning false reports the error as unhandled, which makes MediaPlayer call its completion
     * listener; none is set here.
     */
    private fun onPlayerError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        AppLog.logger.error("ControlsVideoCut. Error $what $extra")
        return false
    }

    private fun onPlayerInfo(player: MediaPlayer, what: Int, extra: Int): Boolean {
        AppLog.logger.verbose("ControlsVideoCut. Info $what $extra")
        return false
    }

    /**
     * The ratio string puts height before width: a 1920 by 1080 video gives "W,1080:1920". The
     * seek listener is attached only here, so pause-after-seek starts working once the player is
     * prepared.
     */
    private fun onPrepared(player: MediaPlayer) {
        val videoWidth = player.videoWidth
        val videoHeight = player.videoHeight

        binding.glSurfaceView.apply {
            layoutParams = (layoutParams as? ConstraintLayout.LayoutParams)
                ?.also { it.dimensionRatio = "W,$videoHeight:$videoWidth" }
        }

        player.setOnSeekCompleteListener { onSeekComplete(it) }
    }

    private fun onSeekComplete(player: MediaPlayer) {
        // Pausing after the seek leaves the frame under the dragged timeline on screen instead of
        // playing on.
        if (isSelectionPaused()) player.pause()
    }

    private fun isSelectionPaused() = binding.viewFramesTimeline.isDragging()

    private fun hideSheet() {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
    }

    /**
     * Dragging is turned off and the overlay shown so the selection cannot change while trimming.
     * The callback is posted to the view's thread; once the view is gone, view is null and
     * onCutFinished does not run.
     */
    private fun confirmSelection() {
        val start = binding.viewFramesTimeline.selectionStart
        val end = binding.viewFramesTimeline.selectionEnd

        binding.blockingProgressLayout.visibility = View.VISIBLE
        behavior?.isDraggable = false

        CreatorManager.getInstance()
            .getVideoManager().trimAsync(videoFilename, start, end, frameSize) { view?.post { onCutFinished(it) } }
    }

    private fun onCutFinished(cutFilePath: String) {
        binding.blockingProgressLayout.visibility = View.GONE
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN

        emitResult(cutFilePath)
    }

    private fun noopProgress(float: Float) {}

    // Restarts from the selection start once playback passes the selection end
    private fun loopSelection() {
        val currentPosition = mediaPlayer.currentPosition.toLong()

        AppLog.logger.verbose("ControlsVideoCut. ProgressUpdate.${binding.viewFramesTimeline.selectionStart} < $currentPosition > ${binding.viewFramesTimeline.selectionEnd}")
        // With a selection of 2000 to 5000 ms, a position of 5020 triggers a seek to 2000. On API
        // 26 and up, SEEK_CLOSEST lands on the exact frame; below that, the int overload is used.
        if (currentPosition >= binding.viewFramesTimeline.selectionEnd) {
            if (SDK_INT >= Build.VERSION_CODES.O)
                mediaPlayer.seekTo(binding.viewFramesTimeline.selectionStart, SEEK_CLOSEST)
            else
                mediaPlayer.seekTo(binding.viewFramesTimeline.selectionStart.toInt())
        }
    }

    private fun startPlayback() {
        AppLog.logger.verbose("ControlsVideoCut. videoStart: ${mediaPlayer.isPlaying}")

        mediaPlayer.start()
        // Removing before posting keeps a single ticker chain, even when playback is started
        // again.
        handler.removeCallbacks(progressTicker)
        handler.post(progressTicker)
    }

    private fun releasePlayer() {
        if (::mediaPlayer.isInitialized) mediaPlayer.stop()
        handler.removeCallbacks(progressTicker)
        disposables.dispose()
    }

    private fun pausePlayback() {
        // When the player is not playing, nothing is removed, so a ticker that is already running
        // keeps posting.
        if (::mediaPlayer.isInitialized && mediaPlayer.isPlaying) mediaPlayer.pause().also {
            handler.removeCallbacks(progressTicker)
            disposables.set(null)
        }
    }

    private fun setupPlayer(surface: Surface) {
        // A player left from an earlier surface is released before being replaced.
        if (::mediaPlayer.isInitialized) mediaPlayer.release()
        mediaPlayer = MediaPlayer()
        mediaPlayer.apply {
            try {
                setDataSource(videoFilename)
                setSurface(surface)

                setOnErrorListener { dp, what, extra -> onPlayerError(dp, what, extra) }
                setOnInfoListener { dp, what, extra -> onPlayerInfo(dp, what, extra) }

                surface.release()

                setOnPreparedListener { dp -> onPrepared(dp) }
                // A synchronous prepare that blocks the calling thread; any exception here or
                // above is only printed, and the player then never starts.
                prepare()
                binding.viewFramesTimeline.onTimelineChangeListener = (object :
                    FramesTimelineView.TimelineChangeListener {
                    // The progress argument is ignored; playback always jumps back to the
                    // selection start.
                    override fun onSeek(progress: Long) {
                        if (SDK_INT >= Build.VERSION_CODES.O)
                            mediaPlayer.seekTo(binding.viewFramesTimeline.selectionStart, SEEK_CLOSEST)
                        else
                            mediaPlayer.seekTo(binding.viewFramesTimeline.selectionStart.toInt())
                    }

                    override fun onPause() {
                        pausePlayback()
                    }

                    override fun onResume() {
                        startPlayback()
                    }
                })
                startPlayback()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
