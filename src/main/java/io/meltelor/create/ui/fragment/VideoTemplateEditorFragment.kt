/*
 * Screen for editing a video template: it loads a template into the view model, lists its segments
 * and previews the combined clips in a looping player. View-model LiveData drives the segment
 * list, the playlist and a blocking progress overlay. Taps on segments, the preview and the edit
 * buttons go through a small state machine (changeState → commitState → onStateChanged), and that
 * state machine is the only place that plays, pauses or seeks for editing. Media picks and trims
 * are handed back to the view model. Export waits until the view model reports the app is ready.
 */
package io.meltelor.create.ui.fragment

import app.templates.SegmentAdapter
import app.analytics3.TemplateAnalytics
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import app.creator.EncodePreset
import app.creator.EncodeSettings
import app.core.AppConfig
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.create.R
import binding.SegmentEditorBinding
import io.meltelor.create.ui.activity.CreatorActivity
import io.meltelor.media.MediaSelector
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import app.log3.AppLog
import app.model.BillingClientWrapper
import app.model.Segment
import app.model.VideoOptions
import core.ui.Message
import extensions.setStatusBar
import app.utils.viewBinding
import app.viewmodel.VideoCombinerViewModel

class VideoTemplateEditorFragment(viewModelFactory: ViewModelProvider.Factory) : CoreFragment<VideoCombinerViewModel>()
{
    /**
     * Only changeState moves between these states, and onStateChanged applies each new state to
     * the player and the UI.
     */
    private enum class EditorState { INITIALISING, PLAYING, PAUSED, EDITING, EDITING_COMPLETE }

    /**
     * Callback that the host can replace; it defaults to a no-op.
     */
    var activityHandler: (Activity, BillingClientWrapper) -> Unit = {_, _ -> }

    private val binding by viewBinding(SegmentEditorBinding::bind)
    /**
     * Created in onViewCreated and released and nulled in onDestroyView, so every later use goes
     * through a null check.
     */
    private var player: ExoPlayer? = null

    private var templateId = ""

    private val segmentAdapter = SegmentAdapter()
    private val mediaItems = mutableListOf<MediaItem>()

    val viewModel: VideoCombinerViewModel by viewModels { viewModelFactory }

    /**
     * Emits 1 when playback starts and 0 when it pauses; onResume debounces it to fade out the
     * pause button.
     */
    private val positionSubject = BehaviorSubject.create<Int>()
    /**
     * Last percentage passed to setUploadProgress. When it is non-zero, setKeepStack briefly shows
     * "100%" before hiding the overlay.
     */
    private var uploadProgress = 0
    private var useActiveTemplate = false
    private var useRecentMedia = false
    /**
     * Segment currently being edited, or null; it is the target of replace, trim and
     * seekToSelectedSegment.
     */
    private var selectedSegment: Segment? = null

    private var state = EditorState.INITIALISING
    /**
     * Latest requested overlay visibility, kept so that the delayed hide in setKeepStack applies
     * the newest request rather than a stale one.
     */
    private var blockingVisible = false


    private val slideTransition = Slide(Gravity.BOTTOM).apply {
        duration = 100
    }

    override fun interceptBackPress() = false

    /**
     * Shows or hides the blocking overlay. If nothing was uploading, or the overlay is being
     * shown, the text is cleared and visibility is applied at once. Otherwise it finishes the
     * upload: for example, after progress 40 a call with false shows "100%", resets the progress
     * to 0, and 500 ms later applies blockingVisible.
     */
    override fun setKeepStack(keepStack: Boolean) {
        blockingVisible = keepStack

        if (uploadProgress == 0 || keepStack) {
            binding.progressOverlay.progressText.text = ""
            with(binding.blockingProgress) {
                isVisible = keepStack
            }
            return
        }

        binding.progressOverlay.progressText.text = "100%"
        uploadProgress = 0
        // The binding is captured now so the delayed block uses the same views it was scheduled
        // on.
        val viewBinding = binding
        viewBinding.blockingProgress.postDelayed({
            with(viewBinding.blockingProgress) {
                isVisible = blockingVisible
                viewBinding.progressOverlay.progressText.text = ""
            }
        }, 500)
    }

    /**
     * The text update is posted to the view's queue and reads the field when it runs, so it shows
     * the latest value even after several quick calls.
     */
    fun setUploadProgress(progress: Int) {
        this.uploadProgress = progress

        binding.blockingProgress.post {
            binding.progressOverlay.progressText.text = "$uploadProgress%"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        activity?.apply {
            window?.navigationBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
            window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
        }

        return inflater.inflate(R.layout.fragment_video_template_editor, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the launch arguments; a missing key falls back to an empty id or false.
        arguments?.run {
            templateId = getString("video_template_id", "")
            useActiveTemplate = getBoolean("use_active_video_template", false)
            useRecentMedia = getBoolean("use_recently_selected_media", false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the loaded template in the view model when the view goes away, then frees the
        // player's resources.
        viewModel.clearTemplate()
        player?.release()
        player = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        TemplateAnalytics.logVtEditorImpression()

        // Each message decides whether the overlay blocks the screen. Errors and empty hints
        // rewind the player and block, an empty error resumes playback, and anything else
        // unblocks.
        viewModel.state.observe(viewLifecycleOwner) {
            val blocking = when(it) {
                is Message.ErrorWithCode -> {
                    resetPlayer()
                    // The error code is stored as upload progress, so the next setKeepStack(false)
                    // takes the "100%" path.
                    setUploadProgress(it.code)
                    binding.progressOverlay.progressDetails.text = it.message
                    true
                }
                is Message.Error -> {
                    resetPlayer()
                    binding.progressOverlay.progressDetails.text = it.message
                    true
                }
                is Message.EmptyError -> {
                    player?.play()
                    false
                }
                is Message.EmptyHint -> {
                    resetPlayer()
                    true
                }
                else -> false
            }

            setKeepStack(blocking)
        }

        binding.debugUploadButton.isGone = true

        setupPlayer()

        binding.segmentsList.adapter = segmentAdapter

        segmentAdapter.setListener { toggleSegmentEdit(it) }

        binding.selectHintText.setOnClickListener {
            openMediaSelector()
        }

        binding.replaceButton.setOnClickListener {
            val segment = selectedSegment ?: return@setOnClickListener
            TemplateAnalytics.logVtEditorAction("replace")
            openReplaceSelector(segment)
        }

        binding.trimButton.setOnClickListener {
            val segment = selectedSegment ?: return@setOnClickListener
            TemplateAnalytics.logVtEditorAction("trim")
            openVideoCut(segment)
        }

        binding.cancelButton.setOnClickListener {
            goBack()
        }

        binding.nextButton.setOnClickListener {
            startExport()
        }

        binding.musicInfoButton.setOnClickListener {
            openAddMusicNotice()
        }

        binding.openMusicButton.setOnClickListener {
           openInstagramMusic()
        }

        binding.previewSurface.setOnClickListener {
            togglePlayback()
        }

        updateSelectHint()

        // A new template may change the segment count, so the layout manager is chosen again
        // before the adapter gets the segments.
        viewModel.getTemplateData().observe(viewLifecycleOwner) {
            updateSegmentLayout()
            AppLog.logger.debug("VideoTemplateEditorFragment. on received VideoTemplate")
            segmentAdapter.setSegments(getSegments())
        }

        viewModel.getSegmentData().observe(viewLifecycleOwner) {
            // indexOf relies on equality; a segment that is not in the current list gives -1 and
            // is ignored.
            val pos = getSegments().indexOf(it)

            AppLog.logger.debug("VideoTemplateEditorFragment. on received Segment ${it.order} for adapter")
            if (pos < 0) {
                return@observe
            }

            // Posted so that the scroll and the refresh run after pending layout passes.
            view.post {
                binding.segmentsList.smoothScrollToPosition(pos)
                segmentAdapter.notifyItemChanged(pos)
            }
        }

        viewModel.getMediaItems().observe(viewLifecycleOwner) {
            preparePlaylist(it)
            updateSelectHint()
        }

        // Loads either the default template or the one named in the arguments. The template
        // observer above then fills the list.
        if (useActiveTemplate) {
            viewModel.loadDefaultTemplate()
        } else {
            viewModel.selectTemplate(this.templateId, useRecentMedia)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the panel's space, so the slide does not shift the layout
     * around it.
     */
    private fun showEditPanel() {
        TransitionManager.beginDelayedTransition(binding.segmentControlsRoot, slideTransition)
        binding.segmentControls.visibility = View.VISIBLE
    }

    private fun hideEditPanel() {
        TransitionManager.beginDelayedTransition(binding.segmentControlsRoot, slideTransition)
        binding.segmentControls.visibility = View.INVISIBLE
    }

    /**
     * Taps are ignored while there is no player or it is still loading, so the state cannot flip
     * during buffering.
     */
    private fun togglePlayback() {
        val simpleExoPlayer = player

        if (simpleExoPlayer == null || simpleExoPlayer.isLoading) {
            return
        }

        if (simpleExoPlayer.isPlaying) {
            changeState(EditorState.PAUSED)
        } else {
            changeState(EditorState.PLAYING)
        }
    }

    /**
     * EDITING_COMPLETE is never a resting state: it immediately asks for PLAYING. If the player is
     * loading, that request is refused and the state stays EDITING_COMPLETE until a later request
     * to play.
     */
    private fun onStateChanged(old: EditorState, new: EditorState) {
        when(new) {
            EditorState.EDITING -> {
                showSelectedState()
                showEditPanel()
            }
            EditorState.EDITING_COMPLETE -> changeState(EditorState.PLAYING)
            EditorState.PLAYING -> {
                player?.play()
                hideSelectedState()
                hideEditPanel()
                // Starts the one-second debounce in onResume that fades the pause button. A later
                // 0 replaces the 1 before it fires and so cancels the fade.
                positionSubject.onNext(1)
            }
            EditorState.PAUSED -> {
                player?.pause()
                showSelectedState()
                positionSubject.onNext(0)
            }
            EditorState.INITIALISING -> {
            }
        }
    }

    /**
     * Applies the transition table. Any move out of INITIALISING is committed. Play and pause are
     * refused while the player reports loading. Entering EDITING first seeks to the selected
     * segment. EDITING to EDITING only re-seeks, which is how picking a different segment moves
     * the preview. Pairs not listed, such as PLAYING to PLAYING, are dropped.
     */
    private fun changeState(new: EditorState) {
        AppLog.logger.info("VideoTemplateEditorFragment. Attempt change state $state -> $new")
        when(state) {
            EditorState.PLAYING -> {
                when(new) {
                    EditorState.PAUSED -> if (player?.isLoading != true) commitState(new)
                    EditorState.EDITING -> {
                        seekToSelectedSegment()
                        commitState(new)
                    }
                    else -> {}
                }
            }
            EditorState.PAUSED -> {
                when(new) {
                    EditorState.PLAYING -> if (player?.isLoading != true) commitState(new)
                    EditorState.EDITING -> {
                        seekToSelectedSegment()
                        commitState(new)
                    }
                    else -> {}
                }
            }
            EditorState.EDITING_COMPLETE -> {
                when (new) {
                    EditorState.PLAYING -> if (player?.isLoading != true) commitState(new)
                    else -> {}
                }
            }
            EditorState.EDITING -> {
                when(new) {
                    EditorState.EDITING -> seekToSelectedSegment()
                    EditorState.PLAYING -> if (player?.isLoading != true) commitState(new)
                    EditorState.EDITING_COMPLETE -> commitState(new)
                    else -> {}
                }
            }
            EditorState.INITIALISING -> commitState(new)
        }
    }

    /**
     * The state is assigned before the callback, so a nested changeState from onStateChanged sees
     * the new state.
     */
    private fun commitState(new: EditorState)
    {
        val old = state
        state = new
        onStateChanged(old, new)
    }

    private fun resetPlayer()
    {
        player?.pause()
        // Moves to the start of the first playlist item.
        player?.seekTo(0, 0)
    }

    private fun startExport() {
        // Does nothing without a loaded template.
        val template = getActiveTemplate() ?: return
        TemplateAnalytics.logVtEditorCreate(template.id, template.premium)

        if (viewModel.isAppReady()) {
            startVideoCreation()
            return
        }

        // Creation is deferred until the view model signals that it is ready.
        viewModel.awaitReady { startVideoCreation() }
    }

    private fun startVideoCreation() {
        // The activity is taken before the asynchronous export, and the completion callback uses
        // this reference.
        val requiredActivity = requireActivity()

        val settings = EncodeSettings.DefaultExportSettings
        val resolution = settings.resolution
        val bitrate = settings.bitrate
        val framerate = settings.frameRate
        val encodePreset = EncodePreset.medium.toString()

        val options = VideoOptions(
            resolution,
            framerate,
            encodePreset,
            bitrate
        )

        val exportTitle = getString(R.string.creating_video_message_1)
        viewModel.exportVideo(options, exportTitle) {
            viewModel.finishWithResult(requiredActivity, it)
        }
    }

    private fun getActiveTemplate() = viewModel.getTemplate()

    private fun getSegments() = viewModel.getSegmentList()

    /**
     * Used as the selector's maximum pick count, one per non-transition segment.
     */
    private fun getPendingSegments() = getSegments().filter { !it.isTransition }

    /**
     * True only when no non-transition segment has a media path; an empty segment list also gives
     * true.
     */
    private fun areAllSegmentsComplete() = getSegments()
            .filter { it.isNotTransition }
            .count { it.hasMediaPath } == 0

    private fun updateSelectHint() {
        binding.selectHintText.isVisible = areAllSegmentsComplete()
    }

    /**
     * Opens the template's audio URL in an intent limited to one app package, through a chooser.
     */
    private fun openInstagramMusic() {
        val template = viewModel.getTemplate() ?: return
        AppLog.logger.info("VideoTemplateEditorFragment. Open Instagram music ${template.audioExternalUrl}")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setPackage("com.instagram.android")
        intent.data = Uri.parse(template.audioExternalUrl)
        val openInIntent = Intent.createChooser(intent, "Open in Instagram")
        requireContext().startActivity(openInIntent)
    }

    private fun openInstagramReels() {
        val template = viewModel.getTemplate() ?: return
        // Falls back to the audio URL when the video URL fails URLUtil's check.
        val url =
            if (URLUtil.isValidUrl(template.videoExternalUrl))
                template.videoExternalUrl
            else
                template.audioExternalUrl

        AppLog.logger.info("VideoTemplateEditorFragment. Open Instagram Reels $url")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setPackage("com.instagram.android")
        intent.data = Uri.parse(url)
        val openInIntent = Intent.createChooser(intent, "Open in Instagram")
        requireContext().startActivity(openInIntent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            goBack()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Alpha is reset to 1 because the fade in onResume leaves the button at alpha 0.
     */
    private fun showSelectedState() {
        binding.pauseButton.apply {
            alpha = 1f
            isVisible = true
            isSelected = true
        }
    }

    private fun hideSelectedState() {
        binding.pauseButton.apply {
            alpha = 1f
            isVisible = true
            isSelected = false
        }
    }

    private fun seekToSelectedSegment() {
        val segment = selectedSegment ?: return
        val player = player ?: return
        player.pause()
        // The segment's order is used directly as the playlist index, so the playlist must follow
        // segment order.
        player.seekTo(segment.order, 0)
    }

    private fun highlightSegmentAt(destPosition: Int)
    {
        AppLog.logger.debug("VideoTemplateEditorFragment. onViewHighlightSegment: $destPosition")
        segmentAdapter.selectPosition(destPosition)

        binding.segmentsList.post {
            // The list post may run after the view is destroyed; it stops there instead of
            // touching the binding.
            view ?: return@post

            binding.segmentsList.smoothScrollToPosition(destPosition)
        }
    }

    private fun preparePlaylist(items: List<MediaItem>)
    {
        val player = player ?: return

        // Passing true resets playback to the first item. Playback starts once prepared, and the
        // repeat mode set in setupPlayer keeps it looping.
        player.setMediaItems(items, true)
        player.prepare()
        player.playWhenReady = true

        // On first load this commits PLAYING from INITIALISING; if already PLAYING, the call is
        // dropped.
        changeState(EditorState.PLAYING)

        AppLog.logger.debug("VideoTemplateEditorFragment. Invalidate playlist complete")
    }

    private fun setupPlayer() {
        player = ExoPlayer.Builder(requireContext())
            .build()
            .also {
                it.setVideoSurfaceView(binding.previewSurface)
                it.repeatMode = Player.REPEAT_MODE_ALL
                it.addListener(object : Player.Listener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        super.onIsPlayingChanged(isPlaying)
                    }

                    override fun onMediaItemTransition(
                        mediaItem: MediaItem?,
                        reason: Int
                    ) {
                        super.onMediaItemTransition(mediaItem, reason)

                        // the media id holds the segment position
                        val mediaId = mediaItem?.mediaId?.toIntOrNull() ?: return

                        highlightSegmentAt(mediaId)
                    }

                    override fun onPlaybackStateChanged(playbackState: Int) {
                        super.onPlaybackStateChanged(playbackState)
                    }
                })
            }
    }

    private fun openMediaSelector() {
        // The subscription goes into resumeDisposable; selected files go to the view model for
        // every pending segment.
        resumeDisposable.add(
            MediaSelector.getInstance()
                .showMediaSelector2(requireActivity(), false, false, false,
                    allowDuplicates = true, maxItems = getPendingSegments().size)
                .map { it.files }
                .doOnSuccess { viewModel.processMedia(requireContext(), it) }
                .doOnDispose { AppLog.logger.debug("VideoTemplateEditorFragment. onActionSelectMedia disposed") }
                .subscribe()
        )
    }

    private fun openReplaceSelector(segment: Segment)
    {
        val position = segment.order
        // An order of -1 means multi-select for the whole template, picking up to the segment
        // count. Any other order picks exactly one file for that segment.
        val isSingleSelect = position >= 0
        val pickCount = if (position == -1) getSegments().size else 1

        resumeDisposable.add(
            MediaSelector.getInstance()
                .showMediaSelector(requireActivity(), isSingleSelect, false, false, pickCount)
                .map { it.files }
                .doOnSuccess {
                    // Blocks the screen while the view model processes the new media.
                    setKeepStack(true)
                    viewModel.processMedia(requireContext(), it, segment)
                }
                .doOnDispose { AppLog.logger.debug("VideoTemplateEditorFragment. onActionSelectMedia disposed") }
                .subscribe()
        )
    }

    /**
     * Tapping the selected segment again deselects it and resumes playback through
     * EDITING_COMPLETE. A segment without media keeps the selection but opens the picker instead
     * of entering EDITING.
     */
    private fun toggleSegmentEdit(segment: Segment)
    {
        if (selectedSegment == segment) {
            selectedSegment = null
            changeState(EditorState.EDITING_COMPLETE)
            return
        }

        selectedSegment = segment

        if (segment.hasMediaPath) {
            changeState(EditorState.EDITING)
        } else {
            openReplaceSelector(segment)
        }
    }

    private fun openVideoCut(segment: Segment) {
        ControlsSheetVideoCutFragment(
            requireActivity().application as AppConfig,
            segment.media?.dataPath!!,
            segment.duration
        ).apply {
            getResult().doOnSuccess {
                segment.mediaPath = it
                segment.highlighted = true
                viewModel.invalidateTransitions()
            }.subscribe()
        }.showIn(childFragmentManager)
    }

    private fun openAddMusicNotice() {
        AddMusicNoticeSheetFragment(activity?.application as AppConfig).apply {
            getResult().doOnSuccess {
                when (it) {
                    AddMusicNoticeSheetFragment.NoticeAction.OPEN_INSTAGRAM -> openInstagramReels()
                    AddMusicNoticeSheetFragment.NoticeAction.HOW_TO -> HelpReelsMusicSheetFragment().showHelp(parentFragmentManager)
                }
            }.subscribe()
        }.showSheet(childFragmentManager)
    }

    /**
     * Integer division decides between centred wrapping and horizontal scrolling. For example, a
     * width of 1080 px with 200 px segments gives 5 - 1 = 4, so up to 4 segments are centred and 5
     * or more scroll.
     */
    private fun updateSegmentLayout() {
        val displayMetrics = resources.displayMetrics
        val viewportWidth = displayMetrics.widthPixels
        val segmentWidth = resources.getDimensionPixelSize(R.dimen.creator_view_segment_width)
        val maxInline = (viewportWidth / segmentWidth) - 1
        val layoutManager =
            if (getSegments().size <= maxInline) {
                FlexboxLayoutManager(context).apply {
                    justifyContent = JustifyContent.CENTER
                    alignItems = AlignItems.CENTER
                    flexDirection = FlexDirection.ROW
                    flexWrap = FlexWrap.WRAP
                }
            } else {
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }

        binding.segmentsList.layoutManager = layoutManager
    }

    override fun onPause() {
        super.onPause()

        // Pauses only real playback, so onResume can tell user-paused and editing states apart.
        if (state == EditorState.PLAYING) {
            player?.pause()
        }
    }

    override fun onResume() {
        super.onResume()

        (activity as CreatorActivity).showBanner()

        requireActivity().setStatusBar(false, ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark))

            // Resumes only if playback was running and a playlist exists.
            if (state == EditorState.PLAYING) {
                val simpleExoPlayer = player
                if (simpleExoPlayer != null && simpleExoPlayer.mediaItemCount > 0) {
                    simpleExoPlayer.play()
                }
            }

            // Each resume adds a new subscription. BehaviorSubject replays the last value, so if
            // that was 1, the button fades one second after resuming.
            resumeDisposable.add(
                positionSubject
                    .debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .filter { it == 1 }
                    .doOnNext {
                        // fade out the pause button once playback has been running for a while
                        val pauseAnimation = Fade().also {
                            it.addTarget(binding.pauseButton)
                            it.duration = 300
                            it.addListener(object : Transition.TransitionListener {
                                override fun onTransitionEnd(transition: Transition) {
                                    binding.pauseButton.visibility = View.INVISIBLE
                                }

                                override fun onTransitionCancel(transition: Transition) {
                                }

                                override fun onTransitionPause(transition: Transition) {
                                }

                                override fun onTransitionResume(transition: Transition) {
                                }

                                override fun onTransitionStart(transition: Transition) {
                                }
                            })
                        }

                        TransitionManager.beginDelayedTransition(binding.pauseRoot, pauseAnimation)
                        binding.pauseButton.alpha = 0f
                    }
                    .subscribe()
            )
    }
}
