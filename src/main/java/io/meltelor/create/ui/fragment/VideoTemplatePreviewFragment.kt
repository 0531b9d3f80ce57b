/*
 * Shows a preview of one video template and lets the user start filling it with their own clips.
 * onCreate reads the template id. onViewCreated builds an ExoPlayer, wires the buttons and
 * observers, then asks the view model to load the template. The view model answers through
 * templateLiveData (name and details text), uiState (a still image first, then a URL for the
 * player) and state (messages that drive a blocking progress overlay). The use button passes
 * through gallery permissions, an ads step for premium templates without a subscription, and a
 * multi-select video picker whose files go back to the view model.
 */
package io.meltelor.create.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Slide
import app.analytics3.TemplateAnalytics
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import app.utils.viewBinding
import app.core.AppConfig
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.create.R
import binding.TemplateDetailBinding
import io.meltelor.media.MediaSelector
import java.text.DecimalFormat
import app.log3.AppLog
import core.ui.Message
import app.model.BillingClientWrapper
import io.meltelor.media.model.MediaFile
import app.model.Segment
import app.model.VideoTemplate
import io.meltelor.core.ui.activity.ActivityPermissionsExtension
import extensions.hideStatusBar
import extensions.showStatusBar
import app.viewmodel.VideoTemplatePreviewViewModel

/**
 * The view model is created lazily from the factory given to the constructor, and it supplies the
 * template, the segment snapshot and the subscription checks used throughout the screen.
 */
class VideoTemplatePreviewFragment(viewModelFactory: ViewModelProvider.Factory) :
    CoreFragment<VideoTemplatePreviewViewModel>() {

    override fun interceptBackPress(): Boolean {
        return false
    }

    val viewModel: VideoTemplatePreviewViewModel
            by viewModels { viewModelFactory }

    private val binding by viewBinding(TemplateDetailBinding::bind)
    private var player: ExoPlayer? = null

    private val slideTransition = Slide(Gravity.BOTTOM).also {
        it.duration = 100
    }

    /**
     * Filled from the "video_template_id" argument in onCreate and passed to loadTemplate; it
     * keeps its initial value when the argument is missing.
     */
    private var templateId = ""

    /**
     * Recomputed on every read from the view model's current layers snapshot, keeping only
     * non-transition segments; their count caps how many clips the picker allows, and each one
     * yields one duration hint.
     */
    private val unselectedItems: List<Segment>
        get() {
            return mediaItems.filterNot { it.isTransition }
        }

    private val mediaItems: List<Segment> get() = viewModel.layersSnapshot

    private val selectedTemplate: VideoTemplate? get() = viewModel.template

    /**
     * Starts as a callback that does nothing and is replaced only through setPermissionCallback.
     */
    private var permissionCallback: (Activity, BillingClientWrapper) -> Unit =
        { a, c -> noOpCallback(a, c) }
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            onPermissionsResult(it)
        }

    /**
     * Remembers the latest keep flag, so the delayed hide in setKeepStack uses the state current
     * when it runs, not when it was scheduled.
     */
    private var isLoading: Boolean = false

    private var progress: Int = 0

    /**
     * Stores the value and posts the text update to the overlay view's queue; the posted block
     * reads the field when it runs, so several quick calls all show the latest value.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        binding.blockingProgress.post {
            binding.updateProgressText()
        }
    }

    /**
     * Additional UI blocking
     */
    override fun setKeepStack(keep: Boolean) {
        isLoading = keep
        // When a progress run ends (progress non-zero, keep false), the overlay first shows 100%
        // and resets progress, then waits 500 ms before applying isLoading; e.g. progress 40 then
        // keep false shows "100%", and half a second later hides the overlay unless a newer
        // message set keep back to true. Otherwise visibility follows keep at once.
        if (progress != 0 && !keep) {
            val viewBinding = binding
            viewBinding.progressOverlay.progressText.text = "100%"
            progress = 0
            viewBinding.blockingProgress.postDelayed({
                viewBinding.setBlockingVisible(isLoading)
            }, 500)
        } else {
            binding.setBlockingVisible(keep)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The status bar stays hidden while the fragment is attached and is shown again in
        // onDetach, so these two calls must stay paired.
        requireActivity().hideStatusBar()
    }

    override fun onDetach() {
        super.onDetach()
        requireActivity().showStatusBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            templateId = it.getString("video_template_id", "")
        }
        activity?.apply {
            // Both system bars take the primary dark color here; nothing in this fragment restores
            // the previous colors.
            window?.navigationBarColor = ContextCompat.getColor(
                requireContext(),
                R.color.colorPrimaryDark
            )
            window?.statusBarColor = ContextCompat.getColor(
                requireContext(),
                R.color.colorPrimaryDark
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_video_template_preview, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the view model's template and releases the player; nulling the field turns later
        // player?. calls into no-ops, and the next onViewCreated builds a fresh player.
        viewModel.clearTemplate()
        player?.release()
        player = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TemplateAnalytics.logVtPreviewImpression()

        initPlayer()

        // Pushes the display cutout's top inset into the top margins of the overlay buttons and
        // returns the insets unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            binding.applyInsets(insets)
            insets
        }

        /**
         * Observe view-model messages to show progress and errors in the UI
         */
        viewModel.state
            .observe(viewLifecycleOwner) {
                handleUploadState(it)
            }

        binding.apply {
            // The editing controls are hidden on this screen; only the use, play-with-music and
            // music icon actions are wired.
            updateDetailsButton.isVisible = false
            deleteButton.isVisible = false
            updateTemplateButton.isVisible = false
            updateCoverButton.isVisible = false

            useTemplateText.setOnClickListener {
                requestMediaPermissions()
            }
            playWithMusicText.setOnClickListener {
                openMusicOrSheet()
            }
            openMusicIcon.setOnClickListener {
                openInstagramMusic()
            }
        }

        viewModel.templateLiveData.observe(viewLifecycleOwner) {
            onTemplateLoaded(it)
        }

        viewModel.uiState.observe(viewLifecycleOwner) {
            onViewStateChanged(it ?: return@observe)
        }
        // Loading starts only after every observer is registered, so the first template and ui
        // states reach this view.
        viewModel.loadTemplate(templateId)
    }

    private fun noOpCallback(activity: Activity, wrapper: BillingClientWrapper) {
        // Deliberately left empty
    }

    fun setPermissionCallback(callback: (Activity, BillingClientWrapper) -> Unit) {
        permissionCallback = callback
    }

    private fun initPlayer() {
        player = ExoPlayer.Builder(requireContext()).build()
        player?.setVideoSurfaceView(binding.previewSurface)
        // REPEAT_MODE_ALL loops the single preview item; the listener hides the still preview
        // image while video is playing and shows it again whenever playback stops.
        player?.repeatMode = Player.REPEAT_MODE_ALL
        player?.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                binding.previewImage.isInvisible = isPlaying
            }
        })
    }

    private fun openMediaSelector() {
        // "#.#" keeps at most one decimal and drops a trailing zero: a 2500 ms segment becomes
        // "2.5s" and a 3000 ms one becomes "3s".
        val format = DecimalFormat("#.#")
        MediaSelector.getInstance().showMediaSelector2(
            activity = requireActivity(),
            singleItem = false,
            withPreview = false,
            onlyImages = false,
            onlyVideos = true,
            hints = unselectedItems.map {
                "${format.format(it.duration / 1000f)}s"
            },
            maxItems = unselectedItems.size
        )
            .map {
                it.files
            }
            .doOnSuccess {
                onMediaSelected(it)
            }
            .doOnComplete {
                // Completing without a value means the picker closed without a selection, logged
                // as Cancel with zero files.
                TemplateAnalytics.logVtPreviewMedia("Cancel", 0)
            }
            .doOnDispose {
                // Logged when the subscription held in resumeDisposable is disposed before it
                // finishes.
                AppLog.logger.debug("VideoTemplatePreview. onActionSelectMedia disposed")
            }
            .subscribe()
            .also { resumeDisposable.add(it) }
    }

    private fun onMediaSelected(list: List<MediaFile>) {
        // Logs Done with the number of chosen files before handing them to the view model.
        TemplateAnalytics.logVtPreviewMedia("Done", list.size)
        viewModel.addMediaFiles(list)
    }

    private fun requestMediaPermissions() {
        (activity as? ActivityPermissionsExtension)?.requireGalleryPermissions {
            onPermissionsGranted()
        }
    }

    private fun onPermissionsGranted() {
        // Returns silently until a template has loaded. Free templates and subscribed users go
        // straight to the picker; other users of a premium template see an interstitial first and
        // reach the picker from its callback.
        val template = selectedTemplate ?: return
        TemplateAnalytics.logVtPreviewUseClick(template.id, template.premium)
        when {
            !template.premium -> {
                openMediaSelector()
            }
            viewModel.isSubscribed() -> {
                openMediaSelector()
            }
            else -> {
                viewModel.showInterstitialAds(childFragmentManager) {
                    openMediaSelector()
                }
            }
        }
    }

    private fun onPermissionsResult(result: Map<String, Boolean>) {
        // An empty result map or one where every permission is granted re-enters
        // requestMediaPermissions; any denial ends the flow here.
        if (result.isEmpty() || result.all { it.value }) {
            requestMediaPermissions()
        }
    }

    private fun TemplateDetailBinding.updateProgressText() {
        progressOverlay.progressText.text = "${progress}%"
    }

    private fun TemplateDetailBinding.setBlockingVisible(visible: Boolean) {
        blockingProgress.isVisible = visible
        // Clearing the text on every show or hide keeps an old percentage or "100%" from remaining
        // on the overlay.
        progressOverlay.progressText.text = ""
    }

    private fun TemplateDetailBinding.applyInsets(insets: WindowInsetsCompat): WindowInsetsCompat {
        // Inside this block top is the cutout inset, while leftMargin, rightMargin and
        // bottomMargin are the view's own margins, so only the top margin changes; with no cutout
        // it becomes 0.
        insets.getInsets(WindowInsetsCompat.Type.displayCutout()).apply {
            deleteButton.updateLayoutParams<ConstraintLayout.LayoutParams> {
                setMargins(
                    leftMargin,
                    top,
                    rightMargin,
                    bottomMargin
                )
            }
            updateTemplateButton.updateLayoutParams<ConstraintLayout.LayoutParams> {
                setMargins(
                    leftMargin,
                    top,
                    rightMargin,
                    bottomMargin
                )
            }
            updateDetailsButton.updateLayoutParams<ConstraintLayout.LayoutParams> {
                setMargins(
                    leftMargin,
                    top,
                    rightMargin,
                    bottomMargin
                )
            }
            openMusicIcon.updateLayoutParams<ConstraintLayout.LayoutParams> {
                setMargins(
                    leftMargin,
                    top,
                    rightMargin,
                    bottomMargin
                )
            }
        }
        return insets
    }

    private fun handleUploadState(msg: Message) {
        var keep = false
        when (msg) {
            is Message.ErrorWithCode -> {
                // The error code is shown as the percentage in the progress text; the details come
                // from the string resource when messageRes is non-zero, else from the raw message,
                // and the overlay stays up.
                setProgress(msg.code)
                binding.progressOverlay.progressDetails.text =
                    if (msg.messageRes != 0)
                        getString(msg.messageRes)
                    else
                        msg.message
                keep = true
            }
            is Message.Error -> {
                binding.progressOverlay.progressDetails.text =
                    if (msg.messageRes != 0)
                        getString(msg.messageRes)
                    else
                        msg.message
                keep = true
            }
            is Message.EmptyError -> {
                // An empty error resumes playback and drops the overlay.
                player?.play()
                keep = false
            }
            is Message.EmptyHint -> {
                // Keeps the overlay up without touching the detail text.
                keep = true
            }
            else -> {
                // Do nothing
            }
        }
        // Every other message type also reaches here with keep false, so it hides the overlay.
        setKeepStack(keep)
    }

    private fun onTemplateLoaded(template: VideoTemplate?) {
        // Requires templateLiveData never to emit null; a null template throws here.
        bindTemplate(template!!)
    }

    private fun onViewStateChanged(state: VideoTemplatePreviewViewModel.UiState) {
        when(state) {
            is VideoTemplatePreviewViewModel.UiState.ShowPreview -> {
                // The spinner over the still image stays visible only when the template has a
                // non-empty originalUrl.
                binding.basicProgress.isVisible = !selectedTemplate?.originalUrl.isNullOrEmpty()
                Glide.with(requireContext()).load(state.url).into(binding.previewImage)
            }
            is VideoTemplatePreviewViewModel.UiState.OpenUrl -> {
                binding.basicProgress.isVisible = false
                // The still image remains until the player listener reports that playback has
                // started.
                playPlaylist(state.url)
            }
        }
    }

    private fun bindTemplate(template: VideoTemplate) {
        AppLog.logger.debug("VideoTemplatePreview. VideoTemplate open: $template")
        binding.templateNameText.isVisible = template.name.isNotEmpty()
        binding.templateNameText.text = template.name
        binding.templateDetailsText.apply {
            // Total duration is in milliseconds and shown as seconds: 3 segments totalling 15000
            // ms are formatted with 3 and 15.0. The count includes transition segments, unlike the
            // picker limit.
            val durationSec = template.getTotalDuration() / 1000f
            text = this@VideoTemplatePreviewFragment.resources.getString(
                R.string.required_N_for_M_seconds,
                template.segments.size,
                durationSec) + " "
        }
    }

    private fun openInstagramMusic() {
        selectedTemplate?.also {
            AppLog.logger.info("VideoTemplatePreview. Open Instagram music ${it.audioExternalUrl}")
            Intent(Intent.ACTION_VIEW).apply {
                `package` = "com.instagram.android"
                data = Uri.parse(it.audioExternalUrl)
            }.also {
                requireContext().startActivity(
                    Intent.createChooser(it, "Open in Instagram")
                )
            }
        }
    }

    private fun openInstagramReels() {
        selectedTemplate?.also {
            // Prefers the video URL when URLUtil accepts it and falls back to the audio URL
            // otherwise.
            val url =
                if (URLUtil.isValidUrl(it.videoExternalUrl))
                    it.videoExternalUrl
                else
                    it.audioExternalUrl
            AppLog.logger.info("VideoTemplatePreview. Open Instagram Reels $url")

            Intent(Intent.ACTION_VIEW).apply {
                `package` = "com.instagram.android"
                data = Uri.parse(url)
            }.also {
                requireContext().startActivity(
                    Intent.createChooser(it, "Open in Instagram")
                )
            }
        }
    }

    private fun openMusicOrSheet() {
        // Premium users open the reel directly. Other users have premium enabled on the view model
        // before the music sheet appears, and only its OPEN_INSTAGRAM result opens the reel.
        if (viewModel.isPremium()) {
            openInstagramReels()
        } else {
            viewModel.setPremiumEnabled(true)

            ListenMusicSheetFragment(activity?.application as AppConfig).apply {
                getResult().doOnSuccess {
                    onSheetResult(it)
                }.subscribe()
            }.also {
                it.showIn(childFragmentManager)
            }
        }
    }

    private fun onSheetResult(action: ListenMusicSheetFragment.SheetAction) {
        when (action) {
            ListenMusicSheetFragment.SheetAction.OPEN_INSTAGRAM -> {
                openInstagramReels()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The lock icon shows when export is possible but the user is not subscribed; it is
        // rechecked on every resume, so changes made while away take effect on return.
        binding.lockedIcon.isVisible = viewModel.canExport() && !viewModel.isSubscribed()
        player?.also {
            // Playback resumes only after playPlaylist has set an item, so a resume before the URL
            // arrives does nothing.
            if (it.mediaItemCount > 0) {
                it.play()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses without releasing the player; release happens only in onDestroyView.
        player?.pause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection.
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar up arrow goes back and consumes the event.
                goBack()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun playPlaylist(url: String?) {
        // Does nothing once the player has been released. It replaces any current item with the
        // single URL, prepares it, and starts playback as soon as it is ready.
        val player = player ?: return
        val item = MediaItem.Builder()
            .setUri(url)
            .build()

        player.setMediaItem(item)
        player.prepare()
        player.playWhenReady = true
        AppLog.logger.debug("VideoTemplatePreview. Invalidate playlist complete")
    }

}
