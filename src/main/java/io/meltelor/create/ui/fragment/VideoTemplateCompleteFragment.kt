/*
 * Plays the exported video named in the fragment arguments as a looping preview, and offers to
 * open the template's audio in Instagram or to close the hosting activity. onViewCreated builds
 * the ExoPlayer and binds it to the preview surface before loading the export file. From then on,
 * onPause and onResume pause and resume playback, and onDestroyView releases the player. The
 * ViewModel loads the template by its id, and that template later supplies the audio URL for the
 * music button. The system bars are recoloured in onCreate and shown again in onDetach.
 */
package io.meltelor.create.ui.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.analytics3.TemplateAnalytics
import binding.PreviewPanelBinding
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlayer
import extensions.makeStatusBarTransparent
import extensions.showSystemBars
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.create.CreatorManager
import io.meltelor.create.R
import app.log3.AppLog
import core.ui.Message
import app.utils.viewBinding
import app.viewmodel.TemplatePreviewViewModel

class VideoTemplateCompleteFragment(
    viewModelFactory: ViewModelProvider.Factory
) : CoreFragment<TemplatePreviewViewModel>() {

    /**
     * The ViewModel is scoped to this fragment itself and built by the factory passed to the
     * constructor.
     */
    val viewModel: TemplatePreviewViewModel
            by viewModels(ownerProducer = { this }, factoryProducer = { viewModelFactory })
    private val binding: PreviewPanelBinding by viewBinding(PreviewPanelBinding::bind)

    private var player: ExoPlayer? = null

    /**
     * Both values are read once in onCreate, and they stay empty when the arguments or their keys
     * are absent.
     */
    private var videoTemplateId = ""
    private var videoTemplateExportFilename = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().makeStatusBarTransparent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            videoTemplateId = it.getString("video_template_id", "")
            videoTemplateExportFilename = it.getString("video_template_export_filename", "")
        }

        activity?.apply {
            window?.navigationBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
            window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_video_template_complete, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player renders into svPreview of this view, so it is released together with the
        // view. Nulling it makes onPause and onResume skip it until initPlayer builds a new one
        // for a recreated view.
        player?.release()
        player = null
    }

    override fun onDetach() {
        super.onDetach()
        requireActivity().showSystemBars()
    }

    override fun interceptBackPress(): Boolean = false

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                goBack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes only when a media item has been set, so a player with nothing loaded is
        // not started.
        player?.let {
            if (it.mediaItemCount > 0) {
                it.play()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        TemplateAnalytics.logVtCompleteImpression(videoTemplateId)

        // This call must come before preparePlaylist, which does nothing while player is null.
        initPlayer()

        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val paddingTopInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout())

            // Only the top edge is padded, below the display cutout
            binding.root.setPadding(
                0,
                paddingTopInsets.top,
                0,
                0
            )
            insets
        }
        preparePlaylist(videoTemplateExportFilename)
        // keepStack is recomputed for each message. An EmptyError restarts playback and leaves it
        // false. EmptyHint, ErrorWithCode and Error set it true. Hint and Info leave it false.
        // Each message therefore ends in exactly one setKeepStack call.
        viewModel.state.observe(viewLifecycleOwner) { message ->
            var keepStack = false
            when (message) {
                is Message.EmptyError -> player?.play()
                is Message.EmptyHint,
                is Message.ErrorWithCode,
                is Message.Error -> keepStack = true
                is Message.Hint, is Message.Info -> Unit
            }
            setKeepStack(keepStack)
        }

        binding.btnOpenMusic.setOnClickListener {
            openMusicOrShowHelp()
        }

        binding.btnClose.setOnClickListener {
            finishActivity()
        }

        binding.btnPause.setOnClickListener {
            // Do nothing
        }

        // The template is only logged here; openInstagramMusic reads it later through
        // viewModel.template.
        viewModel.templateLiveData.observe(viewLifecycleOwner) { template ->
            AppLog.logger.debug("VideoTemplateComplete. on received VideoTemplate")
        }

        viewModel.loadTemplate(
            templateId = videoTemplateId
        )
    }

    private fun openMusicOrShowHelp() {
        // Once the stored preference flag is set, Instagram opens directly. Otherwise the help
        // sheet is shown first, and Instagram opens when the sheet's result completes.
        if (CreatorManager.getInstance().getPreferences().reelsMusicHelpComplete) {
            openInstagramMusic()
        } else {
            val bottomSheet = HelpReelsMusicSheetFragment()
            bottomSheet.getResult()
                .doOnComplete {
                    openInstagramMusic()
                }.subscribe()
            bottomSheet.showHelp(parentFragmentManager)
        }
    }

    private fun openInstagramMusic() {
        // Nothing happens if the template has not loaded yet.
        viewModel.template?.let { template ->
            AppLog.logger.info("VideoTemplateComplete. Open Instagram music ${template.audioExternalUrl}")
            val sendIntent = Intent(Intent.ACTION_VIEW).apply {
                // The intent is limited to the Instagram package and is still wrapped in a
                // chooser.
                setPackage("com.instagram.android")
                data = Uri.parse(template.audioExternalUrl)
            }
            requireContext().startActivity(
                Intent.createChooser(
                    sendIntent,
                    "Open in Instagram"
                )
            )
        }
    }

    /**
     * The url parameter receives the export filename. setMediaItem replaces any earlier item, and
     * playWhenReady starts playback as soon as preparation finishes.
     */
    private fun preparePlaylist(url: String) {
        player?.let { player ->
            player.setMediaItem(MediaItem.Builder()
                .setUri(url)
                .build()
            )
            player.prepare()
            player.playWhenReady = true
            AppLog.logger.debug("VideoTemplateComplete. Invalidate playlist complete")
        }
    }

    private fun initPlayer() {
        player = ExoPlayer
            .Builder(requireContext())
            .build()
        player?.let { player ->
            player.setVideoSurfaceView(binding.svPreview)
            // With a single media item, REPEAT_MODE_ALL loops that one video without end.
            player.repeatMode = Player.REPEAT_MODE_ALL
            player.addListener(PlaybackStateListener())
        }
    }

    private class PlaybackStateListener : Player.Listener {
        override fun onIsPlayingChanged(playing: Boolean) {
            super.onIsPlayingChanged(playing)
        }
    }

    private fun finishActivity() {
        // This ends the whole hosting activity, not just this fragment.
        activity?.finish()
    }
}
