/*
 * Runs a story video editor. A horizontal, snapping list of story segments plays the centred
 * segment through an ExoPlayer bound to that item's surface, and it polls the player every 50 ms
 * to drive the progress bar and time labels. Adapter positions 0 and itemCount-1 are not segments,
 * so segment index = position - 1 throughout. A mode field drives a small state machine: Trim, Cut
 * and Split open timeline panels through animated constraint changes, and Done hands the selection
 * to the view model, whose LiveData pushes back new segments and media items. Back presses close
 * an open panel before leaving.
 */
package io.meltelor.create.ui.fragment

import app.templates.StorySegmentAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import extensions.setStatusBar
import extensions.observeItemRangeChangedOnce
import extensions.observeItemRangeRemovedOnce
import extensions.onNextGlobalLayout
import extensions.vibrate
import app.core.AppConfig
import io.meltelor.core.ui.dialog.InfoDialog
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.create.R
import binding.EditorControlsBinding
import binding.StorySegmentBinding
import io.meltelor.create.ui.view.EditorSplitTimelineView
import io.meltelor.create.ui.view.EditorTimelineView
import io.meltelor.create.ui.view.FrameSidesRangeSelector
import io.meltelor.media.model.MediaFile
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.SerialDisposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import app.log3.AppLog
import com.google.android.exoplayer2.SeekParameters
import core.ui.Message
import app.model.StorySegment
import app.model.VideoOptions
import ui.fragment.FragmentInstance
import app.creator.EncodePreset
import app.creator.EncodeSettings
import app.utils.formatLapTime
import app.utils.formatClock
import app.utils.viewBinding
import app.create.editor.VideoEditorViewModel

/**
 * Receives the view model factory through its constructor and uses it for the viewModels delegate
 * below.
 */
class VideoEditorFragment(viewModelFactory: ViewModelProvider.Factory) : CoreFragment<VideoEditorViewModel>() {

    companion object : FragmentInstance<VideoEditorFragment>()

    private var player: ExoPlayer? = null

    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Read from the fragment arguments in onCreate and used once in onViewCreated to choose how
     * the story is loaded.
     */
    private var storyId: Long = 0
    private var useActiveStory = false
    private var useRecentlySelectedMedia = false

    /**
     * The segment under edit and its index in the segment list. Both are written together whenever
     * a new item becomes the preview, so the index always equals the adapter position minus 1.
     */
    private var selectedSegment: StorySegment? = null
    private var selectedIndex: Int = 0
    /**
     * Binding of the list item whose SurfaceView currently hosts the player. Progress, pause
     * button and preview image updates all target this item.
     */
    private var previewBinding: StorySegmentBinding? = null
    /**
     * Last overlay visibility requested through setKeepStack. The delayed hide reads it, so a
     * newer request wins over an older one.
     */
    private var isShowBlocking = false
    /**
     * Percent shown on the blocking overlay. A non-zero value makes setKeepStack show "100%"
     * briefly before hiding.
     */
    private var playbackProgress: Int = 0

    /**
     * TRIM, CUT and SPLIT open a timeline panel. DELETE, REPLACE and ADD only mark an operation in
     * progress, and transitionToMode changes no layout for them.
     */
    private enum class EditMode {
        DEFAULT, TRIM, CUT, SPLIT, DELETE, REPLACE, ADD
    }

    private val slideTransition = Slide(Gravity.BOTTOM).apply { duration = 100 }

    val viewModel: VideoEditorViewModel by viewModels { viewModelFactory }
    private val binding: EditorControlsBinding by viewBinding(EditorControlsBinding::bind)

    private val adapter: StorySegmentAdapter = StorySegmentAdapter()

    /**
     * Attached in onViewCreated so a fling settles on a single item, which the scroll listener
     * then treats as the selection.
     */
    private val snapHelper: PagerSnapHelper = PagerSnapHelper()

    // Emits 1 when playback starts and 0 when it pauses.
    private val seekSubject: PublishSubject<Int> = PublishSubject.create()

    /**
     * Holds at most one progress-polling subscription, because setting a new one disposes the
     * previous one. onPause sets null to stop polling.
     */
    private val playbackDisposable = SerialDisposable()

    /**
     * The current editing state. Click handlers, the timeline callbacks, the player listener and
     * back handling all branch on it.
     */
    private var mode = EditMode.DEFAULT

    /**
     * Animates the controls into the layout for the given mode. beginDelayedTransition is called
     * before the layout params change so that those changes get animated. onEnd runs from the
     * transition's end callback, which is how resetModeWith delays follow-up work until the panel
     * has closed.
     */
    private fun transitionToMode(mode: EditMode, onEnd: () -> Unit = {}) {
        val transition: Transition = CombinedTransition()

        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) {
                AppLog.verbose("VideoEditorFragment. transitionToMode.onEnd")
                onEnd.invoke()
            }

            override fun onTransitionResume(transition: Transition) {
            }

            override fun onTransitionPause(transition: Transition) {
            }

            override fun onTransitionCancel(transition: Transition) {
            }

            override fun onTransitionStart(transition: Transition) {
            }
        })

        requireContext().vibrate(50)
        TransitionManager.beginDelayedTransition(binding.root, transition)

        when (mode) {
            // Trim and Cut share one timeline panel. The main controls are detached from the
            // parent bottom, and the timeline is anchored above the segment controls and shown.
            // The total-duration label is hidden by alpha, and looping is disabled while editing.
            EditMode.TRIM, EditMode.CUT -> {
                binding.rootMainControls.layoutParams =
                    (binding.rootMainControls.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        topToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    }
                binding.rootTimelineView.layoutParams =
                    (binding.rootTimelineView.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                        bottomToTop = R.id.rootSegmentControls
                    }
                binding.rootTimelineView.visibility = View.VISIBLE
                binding.tvTotalDuration.alpha = 0F
                binding.btnRepeatMode.isEnabled = false
            }
            // Same layout as Trim and Cut, but using the separate split timeline panel.
            EditMode.SPLIT -> {
                binding.rootMainControls.layoutParams =
                    (binding.rootMainControls.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        topToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    }
                binding.rootSplitTimelineView.layoutParams =
                    (binding.rootSplitTimelineView.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                        bottomToTop = R.id.rootSegmentControls
                    }
                binding.rootSplitTimelineView.visibility = View.VISIBLE
                binding.tvTotalDuration.alpha = 0F
                binding.btnRepeatMode.isEnabled = false
            }
            // Restores the resting layout. The main controls are pinned to the bottom again and
            // both timeline panels are hidden and re-anchored to the top. The total-duration label
            // and the loop button come back.
            EditMode.DEFAULT -> {
                binding.rootMainControls.layoutParams =
                    (binding.rootMainControls.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                binding.rootTimelineView.visibility = View.GONE
                binding.rootTimelineView.layoutParams =
                    (binding.rootTimelineView.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        topToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    }
                binding.rootSplitTimelineView.visibility = View.GONE
                binding.rootSplitTimelineView.layoutParams =
                    (binding.rootSplitTimelineView.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        topToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    }
                binding.tvTotalDuration.alpha = 1F
                binding.btnRepeatMode.isEnabled = true
            }
            else -> {
            }
        }
    }

    /**
     * Runs fade, bottom slide and bounds change together over 200 ms with ease-in-out, so panels
     * slide and fade while the other controls move.
     */
    private class CombinedTransition : TransitionSet() {
        init {
            ordering = ORDERING_TOGETHER
            addTransition(Fade())
            addTransition(Slide(Gravity.BOTTOM))
            addTransition(ChangeBounds())
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    /**
     * Builds VideoOptions from the default export settings with the medium preset. The view model
     * reports the produced file name back, and that name is then returned to the calling activity.
     */
    private fun exportVideo() {
        val config = EncodeSettings.DefaultExportSettings
        val size = config.resolution
        val frameRate = config.frameRate
        val bitrate = config.bitrate
        val quality = EncodePreset.medium.toString()

        val params = VideoOptions(size, frameRate, quality, bitrate)
        val title = getString(R.string.creating_video_message_1)
        viewModel.exportStory(params, title) { fileName ->
            shareExportedVideo(fileName)
        }
    }

    private fun shareExportedVideo(fileName: String) {
        // If the fragment is no longer attached when export finishes, the result is dropped.
        val activity = activity ?: return
        viewModel.returnResult(activity, fileName)
    }

    private fun setSelectedSegment(segment: StorySegment?) {
        selectedSegment = segment
    }

    private fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    private fun setSplitPositionSeconds(seconds: Int) {
        // Converts seconds to the milliseconds the split view expects, for example 15 becomes
        // 15000.
        val millis = TimeUnit.SECONDS.toMillis(seconds.toLong())
        binding.viewSplitTimeline.setSplitPosition(millis)
    }

    private fun limitTrimSelection(seconds: Int) {
        // Passes the chosen length together with the selected segment's duration, using 0 when no
        // segment is selected.
        binding.viewFramesTimeline.setRange(seconds, selectedSegment?.duration ?: 0L)
    }

    /**
     * Forces a rebind of the visible item after its segment changed. A one-shot range-changed
     * observer is registered before notifyItemChanged so that it catches that very notification.
     * The 100 ms delay gives the item time to rebind before the preview surface is looked up.
     */
    private fun refreshVisibleSegment() {
        adapter.observeItemRangeChangedOnce { position ->
            binding.rvSegments.postDelayed({ onAdapterDataItemRangeChanged(position) }, 100)
        }
        val layoutManager = binding.rvSegments.layoutManager as? LinearLayoutManager
        if (layoutManager != null) {
            adapter.notifyItemChanged(layoutManager.findFirstCompletelyVisibleItemPosition())
        }
    }

    private fun onAdapterDataItemRangeChanged(position: Int) {
        AppLog.debug("VideoEditorFragment. OnAdapterDataItemRangeChanged $position ")
        updatePreviewForVisibleItem()
    }

    /**
     * Re-attaches the player to whatever segment item is fully visible, doing the same selection
     * work as the scroll listener but without a scroll. Header and footer are skipped: with 3
     * segments, positions 1 to 3 are segments, while 0 and 4 (size + 1) are not.
     */
    private fun updatePreviewForVisibleItem() {
        val layoutManager = binding.rvSegments.layoutManager as? LinearLayoutManager ?: return
        if (adapter.getSegments().isNotEmpty()) {
            val visiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            if (visiblePosition != 0 && visiblePosition != adapter.getSegments().size + 1) {
                val view = layoutManager.findViewByPosition(visiblePosition) ?: return
                val segmentViewBinding = StorySegmentBinding.bind(view)
                setPreviewSurface(segmentViewBinding.surfacePreview)
                val segment = adapter.getSegments()[visiblePosition - 1]
                selectedIndex = visiblePosition - 1
                selectedSegment = segment
                viewModel.publishSegmentPreview(segment)
                previewBinding = segmentViewBinding
            }
        }
    }

    /**
     * Each time the preview moves to another item, the old player is released and a fresh one is
     * built for the new surface. Mute state is re-read from the button, so muting carries across
     * segments. REPEAT_MODE_ALL keeps the playlist looping.
     */
    private fun setPreviewSurface(surfaceView: SurfaceView) {

        player?.release()
        player = ExoPlayer.Builder(requireContext()).build()
        player?.volume = if (binding.btnMute.isSelected) 0F else 1F
        player?.setVideoSurfaceView(surfaceView)
        player?.repeatMode = Player.REPEAT_MODE_ALL

        player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                onPlayingChanged(isPlaying)
            }

            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
                super.onPositionDiscontinuity(oldPosition, newPosition, reason)
                // With the loop button unselected, an automatic move to the next media item
                // scrolls the list to the next segment. The move only happens in DEFAULT mode, so
                // the two-part playlist used for Cut previews does not trigger scrolling.
                val autoAdvance = !binding.btnRepeatMode.isSelected
                if (this@VideoEditorFragment.mode == EditMode.DEFAULT && autoAdvance &&
                    reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION
                ) {
                    scrollToNext()
                }
            }

        })

        // Starts 50 ms progress polling on the main thread. Storing it in the SerialDisposable
        // disposes the poller of the previous player.
        Observable.interval(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .doOnNext { updatePlaybackProgress(it) }
            .subscribe().also { playbackDisposable.set(it) }
    }

    /**
     * The tick value is not used; position and duration come from the player. Polling does nothing
     * until the player knows the duration, which stays C.TIME_UNSET before preparation.
     */
    private fun updatePlaybackProgress(tick: Long) {
        val position = player?.currentPosition ?: 0
        val totalDuration = player?.duration ?: 0
        if (totalDuration == C.TIME_UNSET) return
        previewBinding?.let { preview ->
            preview.progressIndicator.apply {
                max = totalDuration.toInt()
                // When the position went backwards, for example after looping to the start, the
                // progress is set directly so the animated setProgress below does not sweep back
                // across the bar.
                if (progress > position) progress = position.toInt()
                setProgress(
                    position.toInt(),
                    true
                )
            }
            preview.durationText.text =
                formatTimeRange(position, totalDuration)

            updateTimeLabel(position)
        }
    }

    /**
     * Fades the pause button out over 300 ms. FadeOutListener then marks it INVISIBLE, so that
     * after the animation it is hidden rather than only transparent.
     */
    private fun fadeOutPlayState() {
        val preview = previewBinding ?: return
        val transition: Transition = Fade()
        transition.addTarget(preview.pauseButton)
        transition.duration = 300
        transition.addListener(FadeOutListener(transition, preview))
        TransitionManager.beginDelayedTransition(binding.root, transition)
        preview.pauseButton.alpha = 0F
    }

    /**
     * Advances to the next segment, wrapping to the first. The position is the first completely
     * visible item. With 3 segments, position 2 goes to 3, while position 3 is not below the size
     * and wraps to 1. A single segment never scrolls.
     */
    private fun scrollToNext() {
        if (adapter.getSegments().size > 1) {
            val lastVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
            if (lastVisiblePosition < adapter.getSegments().size) {
                binding.rvSegments.smoothScrollToPosition(lastVisiblePosition + 1)
            } else {
                binding.rvSegments.smoothScrollToPosition(1)
            }
        }
    }

    /**
     * Enters ADD mode and stops playback while the picker is open. The completion callback returns
     * the mode to DEFAULT whether or not anything was picked.
     */
    private fun addSegment() {
        mode = EditMode.ADD
        stopVideo()
        viewModel.selectMedia(requireActivity()) {
            onMediaSelected(it) { mode = EditMode.DEFAULT }
        }
    }

    /**
     * Needs a selected segment and refuses to delete the last remaining one. A dialog result of
     * 100 deletes the segment, and 200 resumes playback and resets the mode. Any other result
     * leaves the mode at DELETE.
     */
    private fun onDeleteClick() {
        val segment = selectedSegment ?: return
        if (viewModel.getSegments().size == 1) {
            showToast(getString(R.string.last_segment_cannot_be_deleted))
            return
        }

        mode = EditMode.DELETE
        stopVideo()

        InfoDialog.newBuilder()
            .setMessageRes(R.string.are_you_sure_you_want_to_delete_current_segment)
            .setSubtitleRes(R.string.delete)
            .setCancelTextRes(R.string.cancel)
            .show(childFragmentManager)
            .getResult()
            .doOnSuccess { index ->
                when (index) {
                    100 -> {
                        // Registered before the delete so that the removal notification raised by
                        // the view model's update is caught. It then reselects the item that is
                        // now visible.
                        adapter.observeItemRangeRemovedOnce {
                            scrollRecyclerViewTo(it)
                        }
                        viewModel.deleteStorySegment(segment) { resetModeWith() }
                    }
                    200 -> {
                        player?.play()
                        resetModeWith()
                    }
                }
            }.subscribe().also { createDisposable.add(it) }
    }

    /**
     * Both flags are computed before the adapter is updated. The first load scrolls to position 1,
     * the first segment. Any later change in count scrolls to 1 + lastIndex, the last segment; for
     * example, going from 2 to 3 segments scrolls to position 3. The layout callback is registered
     * before setSegments so that it fires after the new items are laid out.
     */
    private fun onSegmentsChanged(segments: List<StorySegment>) {
        val shouldInitialScroll = this.adapter.getSegments().isEmpty()
        val shouldScroll = this.adapter.getSegments().size != segments.size

        binding.rvSegments.onNextGlobalLayout {
            if (shouldScroll) {
                val position = if (shouldInitialScroll) 1 else 1 + segments.lastIndex
                binding.rvSegments.post { binding.rvSegments.smoothScrollToPosition(position) }
            }
        }

        this@VideoEditorFragment.adapter.setSegments(segments.toMutableList())
    }

    private fun scrollRecyclerViewTo(position: Int) {
        binding.rvSegments.postDelayed({ OnAdapterDataItemRangeDeleted(position) }, 100)
    }

    /**
     * After a removal settles, the player is bound to the visible segment and the blocking overlay
     * is hidden.
     */
    private fun OnAdapterDataItemRangeDeleted(position: Int) {
        AppLog.debug("VideoEditorFragment. OnAdapterDataItemRangeDeleted $position ")
        updatePreviewForVisibleItem()
        setKeepStack(false)
    }

    /**
     * Closes any open panel first, then marks REPLACE and stops playback during the media swap. On
     * completion the visible item is rebound so that it shows the new media.
     */
    private fun onReplaceClick(segment: StorySegment) {
        resetModeWith()
        mode = EditMode.REPLACE
        stopVideo()
        viewModel.replaceMediaInStorySegment(requireActivity(), segment) {
            mode = EditMode.DEFAULT
            refreshVisibleSegment()
        }
    }

    /**
     * Export starts immediately when the view model reports ready; otherwise it is queued until
     * the view model signals readiness.
     */
    private fun onExportClick() {
        if (viewModel.isAppReady()) {
            exportVideo()
        } else {
            viewModel.awaitReady {
                exportVideo()
            }
        }
    }

    /**
     * Switching from Trim only flips the selector to the outer range and relabels the panel,
     * because the frames are already loaded. Opening from DEFAULT loads the segment's frames with
     * its current clipping and animates the panel in. In any other mode, including CUT itself, the
     * button closes the panel.
     */
    private fun onCutClick(segment: StorySegment) {
        when (mode) {
            EditMode.TRIM -> {
                mode = EditMode.CUT
                binding.viewFramesTimeline.setMode(FrameSidesRangeSelector.Mode.OUT)
                binding.tvTimelineHint.setText(R.string.cut_timeline_hint)
                binding.tvTimelineTitle.setText(R.string.cut)
            }
            EditMode.DEFAULT -> {
                mode = EditMode.CUT
                binding.viewFramesTimeline.setMode(FrameSidesRangeSelector.Mode.OUT)
                binding.viewFramesTimeline.loadVideo(segment.mediaPath, clippingEx = segment.clipping)
                binding.tvTimelineHint.setText(R.string.cut_timeline_hint)
                binding.tvTimelineTitle.setText(R.string.cut)
                transitionToMode(mode)
            }
            else -> {
                mode = EditMode.DEFAULT
                transitionToMode(mode)
            }
        }

    }

    private fun onSplitClick(segment: StorySegment) {
        if (mode == EditMode.DEFAULT) {
            mode = EditMode.SPLIT
            // Exact seeking lets the preview land on the precise split frame instead of a nearby
            // sync frame.
            player?.setSeekParameters(SeekParameters.EXACT)
            binding.viewSplitTimeline.loadFrames(segment.mediaPath, clippingEx = segment.clipping)
            binding.tvSplitTimelineHint.setText(R.string.split_timeline_hint)
            binding.tvSplitTimelineTitle.setText(R.string.split)
            transitionToMode(mode)
        } else {
            mode = EditMode.DEFAULT
            transitionToMode(mode)
        }
    }

    /**
     * Mirrors onCutClick with the inner-range selector. When opening from DEFAULT it also shows
     * the segment's full duration as the starting value.
     */
    private fun onTrimClick(segment: StorySegment) {
        when (mode) {
            EditMode.CUT -> {
                mode = EditMode.TRIM
                binding.viewFramesTimeline.setMode(FrameSidesRangeSelector.Mode.IN)
                binding.tvTimelineHint.setText(R.string.trim_timeline_hint)
                binding.tvTimelineTitle.setText(R.string.trim)
            }
            EditMode.DEFAULT -> {
                mode = EditMode.TRIM
                binding.viewFramesTimeline.setMode(FrameSidesRangeSelector.Mode.IN)
                binding.viewFramesTimeline.loadVideo(segment.mediaPath, clippingEx = segment.clipping)
                showDuration(segment.duration)
                binding.tvTimelineHint.setText(R.string.trim_timeline_hint)
                binding.tvTimelineTitle.setText(R.string.trim)
                transitionToMode(mode)
            }
            else -> {
                mode = EditMode.DEFAULT
                transitionToMode(mode)
            }
        }
    }

    /**
     * Closes the panel and re-applies the segment's stored clipping to the player, discarding the
     * range previewed while dragging.
     */
    private fun onRevertClick() {
        resetModeWith()
        selectedSegment?.let { segment ->
            applyPlaybackRange(
                segment.clipping.start,
                segment.clipping.end,
                segment.duration
            )
        }
    }

    /**
     * Commits the panel's selection through the view model. setClipping receives 0 for Trim and 1
     * for Cut, the same values onTimelineChangeListener passes as clipMode for the preview. Each
     * completion closes the panel and rebinds the visible item once the closing animation ends.
     */
    private fun onApplyEditClick() {
        when (mode) {
            EditMode.TRIM -> {
                val startTimeMs = binding.viewFramesTimeline.selectionStart
                val endTimeMs = binding.viewFramesTimeline.selectionEnd
                selectedSegment?.let { segment ->
                    segment.setClipping(startTimeMs, endTimeMs, 0)
                    viewModel.saveStorySegmentClipping(segment) {
                        resetModeWith { refreshVisibleSegment() }
                    }
                }
            }
            EditMode.CUT -> {
                val startTimeMs = binding.viewFramesTimeline.selectionStart
                val endTimeMs = binding.viewFramesTimeline.selectionEnd
                selectedSegment?.let { segment ->
                    segment.setClipping(startTimeMs, endTimeMs, 1)
                    viewModel.cutStorySegment(segment, onComplete = {
                        resetModeWith { refreshVisibleSegment() }
                    })
                }
            }
            EditMode.SPLIT -> {
                val splitPositionMs = binding.viewSplitTimeline.splitAtPosition
                selectedSegment?.let { segment ->
                    viewModel.splitStorySegment(segment, splitPositionMs) {
                        resetModeWith { refreshVisibleSegment() }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Returns true only when a timeline panel was open and has been closed; back handling relies
     * on this to consume the press. In every other mode the mode is forced to DEFAULT, false is
     * returned and block is not run.
     */
    private fun resetModeWith(block: () -> Unit = {}): Boolean {
        when (mode) {
            EditMode.TRIM, EditMode.CUT -> {
                mode = EditMode.DEFAULT
                transitionToMode(mode, block)
            }
            EditMode.SPLIT -> {
                mode = EditMode.DEFAULT
                transitionToMode(mode, block)
            }
            else -> {
                mode = EditMode.DEFAULT
                return false
            }
        }
        return true
    }

    private fun onMuteClick() {
        binding.btnMute.isSelected = !binding.btnMute.isSelected
        player?.volume = if (binding.btnMute.isSelected) 0F else 1F
    }

    private fun onLoopToggleClick() {
        binding.btnRepeatMode.isSelected = !binding.btnRepeatMode.isSelected
    }

    /**
     * Shows the view model's getDurationUpTo value for the selected index plus the position within
     * the current item, next to the total story duration. For example, 12000 plus 3500 gives 15500
     * ms, passed to formatClock.
     */
    private fun updateTimeLabel(position: Long) {
        val durationMs = viewModel.getDurationUpTo(selectedIndex) + position
        val actualDuration = formatClock(durationMs)

        val nominalDurationMs = formatClock(viewModel.getTotalDuration())
        binding.tvTotalDuration.text = "$actualDuration / $nominalDurationMs"
    }

    @SuppressLint("SetTextI18n")
    private fun showDuration(durationMs: Long) {
        val lapTime = formatLapTime(durationMs)
        binding.tvTimelineDuration.text = "${getString(R.string.duration)}: $lapTime"
    }

    /**
     * An empty pick only runs block, which resets the mode for the caller. Only the first file's
     * type decides the path. If it is a video, all files go to the view model. Otherwise only the
     * first file is opened in the animation sheet, and its processed result goes to the view
     * model.
     */
    private fun onMediaSelected(mediaFiles: List<MediaFile>, segment: StorySegment? = null, block: () -> Unit = {}) {
        AppLog.info("VideoEditorFragment. onMediaSelected ${mediaFiles.size} $segment")
        if (mediaFiles.isEmpty()) {
            return block()
        }

        val firstFile = mediaFiles[0]
        if (firstFile.isVideo) {
            viewModel.onMediaSelected(mediaFiles, segment, block)
        } else {
            AppLog.info("VideoEditorFragment. Start create animation fragment ${firstFile.dataPath}")
            val fragment = ControlsSheetCreateAnimationFragment(
                requireActivity().application as AppConfig,
                firstFile.dataPath
            )
            fragment.getResult()
                .doOnSuccess {
                    viewModel.onProcessedMediaFile(it, firstFile, block)
                }
                .subscribe()
            fragment.showIn(childFragmentManager)
        }
    }

    /**
     * Stores the percent and posts the label update onto the overlay view's message queue, so the
     * text is written on the UI thread.
     */
    fun setProgressPercent(percent: Int) {
        playbackProgress = percent
        binding.viewBlockingProgress.post { showProgress() }
    }

    private fun showProgress() {
        binding.viewProgressRoot.progressText.text = "$playbackProgress%"
    }

    /**
     * Previews the range while the user drags. Trim shows the kept length, end - start. Cut shows
     * what remains after removing the range. For a 20000 ms segment with a selection of 5000 to
     * 8000, Trim shows 3000 and Cut shows 17000.
     */
    private fun onTimelineChangeListener(start: Long, end: Long) {
        when (mode) {
            EditMode.TRIM -> {
                showDuration(end - start)
                applyPlaybackRange(start, end, currentSegmentDuration(), 0)
            }
            EditMode.CUT -> {
                showDuration(currentSegmentDuration() - (end - start))
                applyPlaybackRange(start, end, currentSegmentDuration(), 1)
            }
            EditMode.SPLIT -> {
                applyPlaybackRange(start, end, currentSegmentDuration())
            }
            else -> {
            }
        }

    }

    private fun currentSegmentDuration(): Long {
        return selectedSegment?.duration ?: 0L
    }

    /**
     * Restricts the current media item to the selection: clipMode 0 plays [start, end],
     * clipMode 1 plays everything except [start, end].
     */
    private fun applyPlaybackRange(start: Long, end: Long, total: Long, clipMode: Int = 0) {
        // Does nothing without a player or a current item, or when the item is already clipped to
        // exactly this start and end.
        val player = player ?: return
        val mediaItem = player.currentMediaItem ?: return
        val clipping = mediaItem.clippingConfiguration
        if (clipping.endPositionMs == end && clipping.startPositionMs == start) return

        if (clipMode == 0) {
            val builder = mediaItem.buildUpon()
            builder.setClippingConfiguration(
                MediaItem.ClippingConfiguration.Builder()
                    .setStartPositionMs(start)
                    .setEndPositionMs(end)
                    .build()
            )
            player.setMediaItem(builder.build())
        } else if (clipMode == 1) {
            // Cut preview plays two clips of the same media back to back, for example [0, 5000]
            // then [8000, 20000] for a 20000 ms segment. REPEAT_MODE_ALL loops the pair.
            val before = mediaItem.buildUpon()
                .setClippingConfiguration(
                    MediaItem.ClippingConfiguration.Builder()
                        .setStartPositionMs(0)
                        .setEndPositionMs(start)
                        .build()
                )
                .build()
            val after = mediaItem.buildUpon()
                .setClippingConfiguration(
                    MediaItem.ClippingConfiguration.Builder()
                        .setStartPositionMs(end)
                        .setEndPositionMs(total)
                        .build()
                )
                .build()
            player.setMediaItems(listOf(before, after))
        }
        player.play()
    }

    /**
     * Maps view model messages onto playback and the blocking overlay. Only EmptyHint,
     * ErrorWithCode and Error keep the overlay shown; every other message ends in
     * setKeepStack(false). ErrorWithCode reuses its code as the progress percent. A Hint prefers
     * its string resource id when that is non-zero.
     */
    private fun handleMessage(message: Message) {
        var showBlocking = false
        when (message) {
            is Message.EmptyError -> {
                player?.play()
            }
            is Message.EmptyHint -> {
                stopVideo()
                showBlocking = true
            }
            is Message.ErrorWithCode -> {
                stopVideo()
                setProgressPercent(message.code)
                binding.viewProgressRoot.progressDetails.text = message.message
                showBlocking = true
            }
            is Message.Error -> {
                stopVideo()
                binding.viewProgressRoot.progressDetails.text = message.message
                showBlocking = true
            }
            is Message.Hint -> {
                if (message.messageRes != 0) {
                    showError(getString(message.messageRes))
                } else {
                    showError(message.message)
                }
            }
            else -> {
            }
        }
        setKeepStack(showBlocking)
    }

    /**
     * Reports true only when an open timeline panel was closed by this call.
     */
    override fun isBackEnabled(): Boolean {
        if (resetModeWith()) {
            return true
        }
        return false
    }

    /**
     * In SPLIT mode any change in play state pauses the player, so seeks show still frames.
     * Otherwise the still preview image is hidden once the new player actually plays, covering the
     * moment before the surface has video.
     */
    private fun onPlayingChanged(isPlaying: Boolean) {
        if (mode == EditMode.SPLIT) {
            AppLog.debug("VideoEditorFragment. SPLIT. play state to $isPlaying")
            player?.pause()
            return
        }
        if (isPlaying) previewBinding?.previewImage?.visibility = View.GONE
    }

    private inner class FadeOutListener(
        private val transition: Transition,
        private val segmentViewBinding: StorySegmentBinding
    ) : Transition.TransitionListener {

        override fun onTransitionStart(transition: Transition) {

        }

        override fun onTransitionEnd(transition: Transition) {
            segmentViewBinding.pauseButton.visibility = View.INVISIBLE
        }

        override fun onTransitionCancel(transition: Transition) {

        }

        override fun onTransitionPause(transition: Transition) {
        }

        override fun onTransitionResume(transition: Transition) {
        }
    }

    /**
     * Ignored while the player is loading. Each toggle also emits to seekSubject, and onResume
     * fades out the button one second after the last toggle that started playback.
     */
    private fun togglePlayback() {
        val player = player ?: return
        if (player.isLoading) return

        if (player.isPlaying) {
            player.pause()
            showPausedState()
            seekSubject.onNext(0)
        } else {
            player.play()
            showPlayingState()
            seekSubject.onNext(1)
        }
    }

    /**
     * Restores full alpha and visibility that an earlier fade may have cleared; isSelected chooses
     * the paused look.
     */
    private fun showPausedState() {
        previewBinding?.let { preview ->
            preview.pauseButton.alpha = 1f
            preview.pauseButton.visibility = View.VISIBLE
            preview.pauseButton.isSelected = true
        }
    }

    private fun showPlayingState() {
        previewBinding?.let { preview ->
            preview.pauseButton.alpha = 1f
            preview.pauseButton.visibility = View.VISIBLE
            preview.pauseButton.isSelected = false
        }
    }

    /**
     * Pauses, clears playWhenReady so nothing auto-resumes, and rewinds to the start of the first
     * item.
     */
    private fun stopVideo() {
        val player = player ?: return
        player.pause()
        player.playWhenReady = false
        player.seekTo(0, 0L)
    }

    /**
     * Current time shows tenths and minutes only when at least one minute has passed. The total
     * shows whole seconds. For example, 75340 and 125000 ms give "1:15.3 / 02:05", while 4560 and
     * 9800 ms give "4.5 / 9s".
     */
    private fun formatTimeRange(currentPosition: Long, totalDuration: Long): String {
        val minutesCurrent = currentPosition / 60000
        val secondsCurrent = currentPosition / 1000 % 60
        val tenthCurrent = currentPosition % 1000 / 100

        val currTimeString = if (minutesCurrent > 0) {
            String.format("%d:%02d.%d", minutesCurrent, secondsCurrent, tenthCurrent)
        } else {
            String.format("%d.%d", secondsCurrent, tenthCurrent)
        }

        val minutesTotal = totalDuration / 60000
        val secondsTotal = totalDuration / 1000 % 60
        val totalTimeString = if (minutesTotal > 0) {
            String.format("%02d:%02d", minutesTotal, secondsTotal)
        } else {
            String.format("%ds", secondsTotal)
        }

        return "$currTimeString / $totalTimeString"
    }

    /**
     * Replaces the playlist with a reset position, prepares it and starts playing. It returns
     * without effect when no player exists yet.
     */
    private fun updatePlaylist(items: List<MediaItem>) {
        val player = player ?: return
        player.setMediaItems(items, true)
        player.prepare()
        player.playWhenReady = true
        player.play()
        AppLog.debug("VideoEditorFragment. Invalidate playlist complete")
    }

    /**
     * Lets the base class skip its own back handling when a panel was just closed.
     */
    override fun interceptBackPress(): Boolean {
        if (resetModeWith()) {
            return true
        }
        return false
    }

    /**
     * When a percent has been shown and the overlay is to hide, "100%" is displayed first. The
     * hide then runs 500 ms later using the latest isShowBlocking. In every other case the text is
     * cleared and visibility is applied at once.
     */
    override fun setKeepStack(show: Boolean) {
        isShowBlocking = show
        if (playbackProgress != 0 && !show) {
            binding.viewProgressRoot.progressText.text = "100%"
            playbackProgress = 0
            binding.viewBlockingProgress.postDelayed({ applyBlockingVisibility(isShowBlocking) }, 500)
        } else {
            binding.viewProgressRoot.progressText.text = ""
            binding.viewBlockingProgress.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    private fun applyBlockingVisibility(show: Boolean) {
        // The delayed callback can run after the view is destroyed; in that case the binding is
        // not touched.
        if (view == null) return
        binding.viewBlockingProgress.visibility = if (show) View.VISIBLE else View.GONE
        binding.viewProgressRoot.progressText.text = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments keep the defaults: story id 0 and both flags false.
        arguments?.let {
            storyId = it.getLong("param_story_id", 0)
            useActiveStory = it.getBoolean("use_active_story", false)
            useRecentlySelectedMedia = it.getBoolean("use_recently_selected_media", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity?.apply {
            window?.navigationBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
            window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
        }
        return inflater.inflate(R.layout.fragment_video_editor, container, false)
    }

    /**
     * Releasing and nulling the player here makes later calls that check the player, such as
     * updatePlaylist or stopVideo, return without effect.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.clearStory()
        player?.release()
        player = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            goBack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Stops progress polling and pauses. onResume restarts both.
     */
    override fun onPause() {
        super.onPause()
        playbackDisposable.set(null)
        if (player?.isPlaying == true) player?.pause()
    }

    override fun onResume() {
        super.onResume()
        requireActivity().setStatusBar(false, ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark))
        val currentPlayer = player
        // Playback resumes only if the player already has items.
        if (currentPlayer != null && currentPlayer.mediaItemCount > 0) currentPlayer.play()
        if (currentPlayer != null) {
            Observable.interval(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .doOnNext { updatePlaybackProgress(it) }
                .subscribe().also { playbackDisposable.set(it) }
        }
        // The debounce keeps only the last toggle within one second, and the filter lets through
        // only a toggle that started playback, so the pause button fades only while playing.
        seekSubject
            .debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .filter { it == 1 }
            .doOnNext { fadeOutPlayState() }
            .subscribe().also { resumeDisposable.add(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The blocking overlay consumes every touch so the controls underneath cannot be used
        // while it is shown.
        binding.viewBlockingProgress.setOnTouchListener { _, _ -> true }

        viewModel.state.observe(viewLifecycleOwner) {
            handleMessage(it)
        }

        // The editor starts muted, and each new player reads this state.
        binding.btnMute.isSelected = true
        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvSegments.adapter = adapter
        binding.rvSegments.layoutManager = linearLayoutManager
        snapHelper.attachToRecyclerView(binding.rvSegments)
        adapter.setOnSegmentSelectedListener {
            togglePlayback()
        }

        // When scrolling settles, a header or footer position is nudged onto the nearest segment,
        // index 1 or itemCount-2. lastSelectedPosition keeps the player from being rebuilt when
        // scrolling ends on the same item.
        binding.rvSegments.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var lastSelectedPosition = -1

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val layoutManager =
                    recyclerView.layoutManager as? LinearLayoutManager ?: return
                val adapter = recyclerView.adapter as? StorySegmentAdapter ?: return

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val position = layoutManager.findFirstCompletelyVisibleItemPosition()

                    // The first and last items are not segments; snap back onto the nearest segment.
                    when {
                        position == 0 -> {
                            recyclerView.post { recyclerView.smoothScrollToPosition(1) }
                        }
                        position == adapter.itemCount - 1 -> {
                            recyclerView.post { recyclerView.smoothScrollToPosition(adapter.itemCount - 2) }
                        }
                        lastSelectedPosition != position -> {
                            lastSelectedPosition = position
                            val view = layoutManager.findViewByPosition(position) ?: return
                            val mediaViewBinding = previewBinding
                            // The outgoing item's still image is shown again because its player is
                            // released next. The new item's image is hidden once playback starts,
                            // in onPlayingChanged.
                            mediaViewBinding?.previewImage?.visibility = View.VISIBLE
                            val segmentViewBinding = StorySegmentBinding.bind(view)
                            setPreviewSurface(segmentViewBinding.surfacePreview)
                            val segment = adapter.getSegments()[position - 1]
                            setSelectedSegment(segment)
                            setSelectedIndex(position - 1)
                            viewModel.publishSegmentPreview(segment)

                            previewBinding = segmentViewBinding
                        }
                    }
                }
            }
        })
        binding.btnReplace.setOnClickListener { selectedSegment?.let { onReplaceClick(it) } }
        binding.btnTrim.setOnClickListener { selectedSegment?.let { onTrimClick(it) } }
        binding.btnCut.setOnClickListener { selectedSegment?.let { onCutClick(it) } }
        binding.btnSplit.setOnClickListener { selectedSegment?.let { onSplitClick(it) } }
        binding.btnTimelineCancel.setOnClickListener { onRevertClick() }
        binding.btnTimelineDone.setOnClickListener { onApplyEditClick() }
        binding.btnSplitTimelineCancel.setOnClickListener { onRevertClick() }
        binding.btnSplitTimelineDone.setOnClickListener { onApplyEditClick() }
        binding.btnAdd.setOnClickListener { addSegment() }
        binding.btnDelete.setOnClickListener { onDeleteClick() }
        binding.btnCancel.setOnClickListener { goBack() }
        binding.btnNext.setOnClickListener { onExportClick() }
        binding.btnMute.setOnClickListener { onMuteClick() }
        binding.btnRepeatMode.setOnClickListener { onLoopToggleClick() }

        viewModel.getSegmentsLiveData().observe(viewLifecycleOwner) {
            onSegmentsChanged(it)
        }
        viewModel.getMediaItems().observe(viewLifecycleOwner) {
            updatePlaylist(it)
        }

        binding.viewFramesTimeline.onTimelineChangeListener = (object : EditorTimelineView.OnTimelineChangeListener {
            // Seeks to the selection start rather than to the reported time, so the preview
            // restarts from the left edge of the range.
            override fun onSeek(time: Long) {
                player?.seekTo(binding.viewFramesTimeline.selectionStart)
            }

            override fun onRangeChanged(
                start: Long,
                end: Long,
                selector: FrameSidesRangeSelector.Mode
            ) {
                onTimelineChangeListener(start, end)
            }

            // Clearing the range stops playback and keeps it from resuming automatically.
            override fun onRangeCleared() {
                player?.pause()
                player?.playWhenReady = false
            }
        })

        binding.viewSplitTimeline.onTimelineChangeListener = (object : EditorSplitTimelineView.OnTimelineChangeListener {
            override fun onSeek(timePosition: Long) {
                AppLog.debug("VideoEditorFragment. SPLIT. onSeek to $timePosition")
                // With exact seek parameters set when the split panel opened, this lands on the
                // frame the user points at.
                player?.seekTo(timePosition)
            }

            override fun onPause() {
            }

            override fun onResume() {
            }
        })
        binding.btn15SecPeriod.setOnClickListener {
            limitTrimSelection(15)
        }
        binding.btn20SecPeriod.setOnClickListener {
            limitTrimSelection(20)
        }
        binding.btn30SecPeriod.setOnClickListener {
            limitTrimSelection(30)
        }
        binding.btn60SecPeriod.setOnClickListener {
            limitTrimSelection(60)
        }
        binding.btnSplit15SecPeriod.setOnClickListener {
            setSplitPositionSeconds(15)
        }
        binding.btnSplit20SecPeriod.setOnClickListener {
            setSplitPositionSeconds(20)
        }
        binding.btnSplit30SecPeriod.setOnClickListener {
            setSplitPositionSeconds(30)
        }
        binding.btnSplit60SecPeriod.setOnClickListener {
            setSplitPositionSeconds(60)
        }

        // Either the view model's active story or the story from the arguments is loaded. The
        // observers above are registered first so that they receive the result.
        if (useActiveStory) {
            viewModel.loadActiveStory()
        } else {
            viewModel.open(storyId, useRecentlySelectedMedia)
        }
    }

}
