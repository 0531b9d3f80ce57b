/*
 * Shows a looping video with a Glide-loaded still image over it, which stays until the first video
 * frame renders, and a mute button in the top-end corner. A load call sets both the placeholder
 * image and the video source. When the player is prepared, onPrepared scales the video to fill the
 * view, and onInfo then swaps the placeholder for the video and mutes it. While the view is
 * attached, a global layout listener tracks how much of it is on screen, and it pauses or resumes
 * playback through isVisibleEnough and isPaused. Pausing or detaching brings the placeholder back
 * and queues the video to be hidden.
 */
package io.meltelor.ui.view

import android.content.Context
import android.graphics.Rect
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.VideoView
import androidx.annotation.RawRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide
import io.meltelor.R
import app.log3.AppLog
import com.bumptech.glide.load.engine.DiskCacheStrategy
import extensions.dpToPx

class MediaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val videoView: VideoView
    private val placeholderView: ImageView
    private val muteButton: View

    /**
     * Null until the VideoView reports prepared. While it is null, toggleMute's guard lets calls
     * through, so only the button state changes.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Set only by the visibility-driven pause in updatePlayback. That method restarts playback
     * only when this is true, so pauses from pausePlayback or detach are not resumed by scrolling
     * back into view.
     */
    private var isPaused = false
    /**
     * Starts true, so a first measurement that finds the view mostly hidden counts as a change and
     * pauses playback.
     */
    private var isVisibleEnough = true

    /**
     * Last visible rectangle seen; visibility is recomputed only when this changes.
     */
    private var visibleRect = Rect()

    /**
     * Runs on every global layout pass of the window's view tree while the view is attached.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updateVisibility()
    }

    private var debugTag: String = ""

    init {
        setBackgroundResource(R.color.transparent)

        // Kept GONE until rendering starts, so only the placeholder shows while the video
        // prepares.
        videoView = VideoView(context)
        videoView.visibility = View.GONE
        videoView.setOnPreparedListener { player ->
            onPrepared(player)
        }
        addView(videoView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        })

        placeholderView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        // A size of 0 constrained to all four parent edges fills the view. Because it is added
        // after the video, it draws on top.
        addView(placeholderView, LayoutParams(0, 0).apply {
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        })

        muteButton = ImageView(context).apply {
            setImageResource(R.drawable.btn_mute_selector)
        }
        addView(muteButton, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
        })
        muteButton.apply {
            val padding = context.dpToPx(8)
            setPadding(padding, padding, padding, padding)
        }

        // Selected means muted, which matches the mute that onInfo applies when rendering starts.
        muteButton.isSelected = true
        muteButton.visibility = VISIBLE

        muteButton.setOnClickListener { view ->
            onMuteClick(view)
        }
    }

    private fun onPrepared(mediaPlayer: MediaPlayer) {
        this.mediaPlayer = mediaPlayer
        mediaPlayer.setOnInfoListener { player, what, extra ->
            onInfo(player, what, extra)
        }
        mediaPlayer.isLooping = true

        // Ratio of the aspect ratios picks the axis to stretch. For example, a 1920x1080 video
        // (1.78) in a 1000x1000 view (1.0) gives a coefficient of 1.78, so scaleX is 1.78 and
        // scaleY is 1. A 1080x1920 video gives 0.5625, so scaleY is about 1.78.
        val videoRatio =
            mediaPlayer.videoWidth.toFloat() / mediaPlayer.videoHeight.toFloat()
        val viewRatio = width.toFloat() / height.toFloat()
        val coefficient = videoRatio / viewRatio

        if (coefficient >= 1f) {
            videoView.scaleX = coefficient
            videoView.scaleY = 1f
        } else {
            videoView.scaleX = 1f
            videoView.scaleY = 1f / coefficient
        }
    }

    private fun onInfo(player: MediaPlayer, what: Int, extra: Int): Boolean {
        // Returning true marks the event as handled; every other event returns false.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            AppLog.logger.logToCrashlytics("MediaView. placeholderView hide - $debugTag")
            videoView.visibility = VISIBLE
            placeholderView?.visibility = GONE
            // Mutes once the first frame is drawn, because the guard in toggleMute skips a
            // prepared player that is not playing.
            toggleMute(1)
            return true
        }

        return false
    }

    private fun onMuteClick(view: View) {
        toggleMute()
    }

    private fun updateVisibility() {
        val rect = Rect()
        getLocalVisibleRect(rect)

        if (visibleRect != rect) {
            visibleRect = rect
            // Needs at least 30% of each dimension on screen. For a 400x300 view that means at
            // least 120 wide and 90 tall, so a visible area of 100x300 counts as not visible
            // enough.
            val newIsVisibleEnough = width * 0.3 <= rect.width() && height * 0.3 <= rect.height()

            setVisibleEnough(newIsVisibleEnough)
        }
    }

    private fun setVisibleEnough(newIsVisibleEnough: Boolean) {
        val visibilityChanged = this.isVisibleEnough != newIsVisibleEnough
        this.isVisibleEnough = newIsVisibleEnough

        // Only a flip between visible and hidden touches playback; repeated equal results do
        // nothing.
        if (visibilityChanged) {
            updatePlayback()
        }
    }

    private fun hideVideoOnDetach() {
        videoView.visibility = GONE
    }

    private fun updatePlayback() {
        if (isVisibleEnough) {
            AppLog.logger.logToCrashlytics("MediaView. Attempt resume playing: isPaused = $isPaused")
            if (isPaused) {
                isPaused = false
                startPlayback()
            }
        } else {
            // Pauses only when the VideoView reports it can pause, and only then records isPaused.
            if (videoView.canPause()) {
                AppLog.logger.logToCrashlytics("MediaView. Pause playing")
                videoView.pause()
                isPaused = true
            }
        }
    }

    private fun hideVideoOnPause() {
        videoView.visibility = GONE
    }

    /**
     * Uses the same raw resource id for the Glide placeholder and the android.resource URI of the
     * video. This sets the source but does not start playback.
     */
    fun loadRawResource(@RawRes resourceId: Int, debugTag: String = "") {
        this.debugTag = debugTag
        placeholderView?.apply {
            Glide.with(this@MediaView)
                .load(resourceId)
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(this)
        }
        videoView.setVideoURI(Uri.parse("android.resource://${context.packageName}/${resourceId}"))
    }

    fun startPlayback() {
        AppLog.logger.logToCrashlytics("MediaView. start() ${visibility == VISIBLE} - $debugTag")
        // Plays only when the MediaView itself is VISIBLE. The placeholder stays up until onInfo
        // sees rendering start.
        if (visibility == VISIBLE) {
            videoView.apply {
                visibility = VISIBLE
                start()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal in onDetachedFromWindow, so the listener is registered only
        // while the view is attached.
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDetachedFromWindow()
        AppLog.logger.logToCrashlytics("MediaView. onDetachedFromWindow() ${visibility == VISIBLE} - $debugTag")
        // Shows the placeholder right away, while hiding the video is queued on the video's
        // message queue rather than done at once.
        if (visibility == VISIBLE) {
            placeholderView?.visibility = View.VISIBLE
            videoView.post { hideVideoOnDetach() }
            if (videoView.isPlaying) {
                videoView.pause()
            }
        }

    }

    // -1 toggles, 0 unmutes, 1 mutes; does nothing while a prepared player is not playing
    fun toggleMute(target: Int = -1) {
        if (mediaPlayer?.isPlaying == false) {
            return
        }

        // A target other than -1, 0 or 1 leaves both the button and the volume unchanged.
        muteButton?.apply {
            when (target) {
                -1 -> {
                    if (isSelected) {
                        isSelected = false
                        mediaPlayer?.setVolume(1.0f, 1.0f)
                    } else {
                        isSelected = true
                        mediaPlayer?.setVolume(0.0f, 0.0f)
                    }
                }
                0 -> {
                    isSelected = false
                    mediaPlayer?.setVolume(1.0f, 1.0f)
                }
                1 -> {
                    isSelected = true
                    mediaPlayer?.setVolume(0.0f, 0.0f)
                }
            }
        }
    }

    private var muteButtonVisible = true

    fun setMuteButtonVisible(visible: Boolean) {
        muteButtonVisible = visible
        muteButton?.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Does not set isPaused, so regaining visibility will not restart playback; startPlayback must
     * be called.
     */
    fun pausePlayback() {
        AppLog.logger.logToCrashlytics("MediaView. pause() ${visibility == VISIBLE} - $debugTag")
        placeholderView?.visibility = View.VISIBLE
        videoView.post { hideVideoOnPause() }
        videoView.pause()
    }

    fun seekToFirst() {
        AppLog.logger.logToCrashlytics("MediaView. seekToFirst() ${visibility == VISIBLE} - $debugTag")
        // VideoView seek time is in milliseconds, so this moves to 1 ms.
        videoView.seekTo(1)
    }

    fun loadVideoPath(path: String?, debugTag: String) {
        this.debugTag = debugTag
        placeholderView?.apply {
            Glide.with(this@MediaView)
                .load(path)
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(this)
        }
        videoView.setVideoPath(path)
    }
}
