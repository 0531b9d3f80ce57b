/*
 * Shows the finished video in a looping ExoPlayer preview and offers three exits: sharing to
 * Instagram (behind a one-time help sheet), saving to a board, or going back to a templates home
 * screen. The player is built in onViewCreated, paused and resumed with the fragment, and released
 * with the view. The fragment arguments are passed to the view model both when its factory is
 * built and through restoreArguments, before the result file name is read and played. Each state
 * message from the view model also decides whether the back stack is kept.
 */
package io.meltelor.ui.fragment

import app.analytics3.TemplateAnalytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlayer
import app.remote.RemoteConfigFlags
import app.utils.viewBinding
import io.meltelor.R
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.create.ui.fragment.HelpReelsMusicSheetFragment
import app.ui.binding.PreviewPauseBinding
import io.meltelor.ui.dialog.BoardSelectFragment
import app.log3.AppLog
import ui.fragment.FragmentInstance
import app.prefs.AppPreferences
import app.prefs.FlagStore
import core.ui.Message
import extensions.blockingGetWithTimeout
import app.viewmodel3.VideoCreateViewModel

/**
 * The producer receives the fragment arguments, so the view model factory can be built from them.
 */
class VideoCreateCompleteFragment(
    private val viewModelFactoryProducer: (Bundle?) -> ViewModelProvider.Factory
) : CoreFragment<VideoCreateViewModel>() {

    private val binding by viewBinding(PreviewPauseBinding::bind)

    override fun isBackEnabled(): Boolean = false

    /**
     * Assigned in onCreate, so it must not be read earlier.
     */
    private lateinit var appPreferences: FlagStore

    val viewModel: VideoCreateViewModel by viewModels {
        viewModelFactoryProducer.invoke(arguments)
    }

    /**
     * Set in initPlayer and cleared in onDestroyView, so every use goes through a null check.
     */
    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.run {
            window?.navigationBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
            window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
        }

        appPreferences = AppPreferences(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_create_complete, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released with the view rather than the fragment, because the player renders into
        // binding.svPreview, which belongs to the view.
        player?.release()
        player = null
    }

    override fun onPause() {
        super.onPause()

        player?.pause()
    }

    override fun onResume() {
        super.onResume()

        player?.also {
            // Playback resumes only once playVideo has set a media item, so an empty player is
            // never started.
            if (it.mediaItemCount > 0) {
                it.play()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initPlayer()

        viewModel.state.observe(viewLifecycleOwner) {
            handlePlayerState(it)
        }

        binding.apply {
            // The button stays visible when the flag or the whole arguments bundle is missing.
            btnOpenMusic.isVisible = arguments?.getBoolean("is_reel_template_video", true) ?: true

            btnOpenMusic.setOnClickListener {
                TemplateAnalytics.logVtCompleteAction("instagram")
                openMusicOrHelp()
            }
            btnSelectBoard.setOnClickListener {
                TemplateAnalytics.logVtCompleteAction("board")
                showBoardSelect()
            }

            btnClose.setOnClickListener {
                openTemplates()
            }

            // No action on click
            btnPause.setOnClickListener {
            }
        }

        // Called before the view model's isTemplateId and getResultFilename are read below.
        viewModel.restoreArguments(arguments)

        TemplateAnalytics.logVtCompleteImpression(viewModel.isTemplateId)

        playVideo(viewModel.getResultFilename())
    }


    private fun initPlayer() {
        player = ExoPlayer.Builder(requireContext()).build()
        player?.setVideoSurfaceView(binding.svPreview)
        // The preview loops endlessly instead of stopping at the last frame.
        player?.repeatMode = Player.REPEAT_MODE_ALL
        player?.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
            }
        })
    }

    private fun openMusicOrHelp() {
        // Once the help sheet has been seen, Instagram opens at once; otherwise the sheet is shown
        // and Instagram opens when its result completes.
        if (appPreferences.isReelsMusicHelpShown) {
            openNextScreen()
        } else {
            HelpReelsMusicSheetFragment().apply {
                getResult().doOnComplete { openNextScreen() }.subscribe()
                showHelp(this@VideoCreateCompleteFragment.parentFragmentManager)
            }
        }
    }

    private fun showBoardSelect() {
        val fragment = BoardSelectFragment()

        fragment.getResult().doOnSuccess {
            handleBoardSelection(it)
        }.subscribe().also {
            // The subscription is added to createDisposable, which also holds the fragment's other
            // subscriptions.
            createDisposable.add(it)
        }

        fragment.show(childFragmentManager, BoardSelectFragment::class.java.simpleName)
    }

    private fun handleBoardSelection(action: BoardSelectFragment.BoardSelectAction) {
        when (action) {
            is BoardSelectFragment.BoardSelectAction.Select -> {
                // A Select action that carries no board is ignored.
                val board = action.board ?: return
                viewModel.completeVideo(parentFragmentManager, board)
            }
            is BoardSelectFragment.BoardSelectAction.Dismiss -> {
            }
        }
    }

    /**
     * EmptyError restarts playback and clears the keep flag. EmptyHint, ErrorWithCode and Error
     * keep the stack. Any other message, including null, clears it. setKeepStack is called on
     * every message.
     */
    private fun handlePlayerState(state: Message?) {
        var keep = false
        when (state) {
            is Message.EmptyError -> {
                player?.play()
            }
            is Message.EmptyHint, is Message.ErrorWithCode, is Message.Error -> {
                keep = true
            }
            else -> {
            }
        }
        setKeepStack(keep)
    }

    private fun openNextScreen() {
        val activity = activity ?: return
        viewModel.openInstagram(activity)
    }

    private fun playVideo(url: String) {
        // Nothing plays if the player was never built or was already released.
        val player = player ?: return

        val mediaItem = MediaItem.Builder()
            .setUri(url)
            .build()
        player.setMediaItem(mediaItem)
        player.prepare()
        // With playWhenReady set, playback starts as soon as preparation finishes.
        player.playWhenReady = true
        AppLog.log("VideoCreateComplete. Invalidate playlist complete")
    }

    private fun openTemplates() {
        // The remote crtTemplatesEnabled flag, read with false passed in, picks which templates
        // home screen opens.
        if (RemoteConfigFlags.crtTemplatesEnabled.blockingGetWithTimeout(false)) {
            TemplatesHomeFragment.show(parentFragmentManager)
        } else {
            VideoTemplatesHomeFragment.show(parentFragmentManager)
        }
    }

    /**
     * Returning true consumes back presses, so together with isBackEnabled returning false, the
     * buttons are the exits this screen offers.
     */
    override fun interceptBackPress(): Boolean {
        return true
    }

    companion object : FragmentInstance<VideoCreateCompleteFragment>()
}
