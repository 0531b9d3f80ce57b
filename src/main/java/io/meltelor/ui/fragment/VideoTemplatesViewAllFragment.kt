/*
 * Shows a wrapping, centred grid of video templates for the section named in the fragment
 * arguments, loads them through the view model and exports a tapped template through an activity
 * launched for a result. State messages from the view model drive a blocking progress overlay. A
 * message carrying a code records a percentage. When work that reported progress ends, the overlay
 * shows 100% briefly and then hides. A successful result opens the completion fragment with the
 * returned extras. The view model is built lazily from the factory producer, so the arguments it
 * reads must be set before the view model is first accessed.
 */
package io.meltelor.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import accounts.FeedType
import app.adapter.ReelStripAdapter
import app.ui.binding.ContentListBinding
import ui.fragment.FragmentInstance
import io.meltelor.R
import io.meltelor.core.ui.fragment.CoreFragment
import app.log3.AppLog
import app.model.VideoTemplateInfo
import core.ui.Message
import app.utils.viewBinding
import app.viewmodel3.VideoTemplatesViewModel2

class VideoTemplatesViewAllFragment constructor(private val viewModelFactoryProducer: (args: Bundle?) -> ViewModelProvider.Factory) :
    CoreFragment<VideoTemplatesViewModel2>() {

    /**
     * The view model is created on first access and stored in this fragment's own store, so it
     * lives only as long as this fragment does.
     */
    val viewModel: VideoTemplatesViewModel2
        by createViewModelLazy(
            VideoTemplatesViewModel2::class,
            storeProducer = { viewModelStore },
            factoryProducer = { createViewModelFactory() },
        )

    private val binding by viewBinding(ContentListBinding::bind)

    private val adapter = ReelStripAdapter()

    /**
     * Holds the last percentage taken from an ErrorWithCode message. A non-zero value tells
     * setKeepStack to flash 100% before hiding the overlay.
     */
    private var progress: Int = 0

    /**
     * Mirrors the last keepStack value. The delayed hide checks it, so a run that starts within
     * 500 ms keeps the overlay visible.
     */
    private var _loading: Boolean = false

    /**
     * Stays empty when the arguments are missing or lack section_id, and an empty id gives the
     * "All" title.
     */
    private var sectionId: String = ""

    /**
     * The launcher is registered when the fragment is constructed, because the result API requires
     * registration before the fragment is created.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onCreateResult(result)
        }

    private fun onCreateStateChanged(state: Message) {
        // EmptyHint, ErrorWithCode and Error keep the overlay shown, while EmptyError, Hint and
        // any other message hide it. An empty message text leaves the earlier details text in
        // place.
        val keepStack = when (state) {
            is Message.EmptyError -> false
            is Message.EmptyHint -> true
            is Message.ErrorWithCode -> {
                // For example, a code of 40 stores 40, and the text reads "40%" once the posted
                // update runs.
                setProgress(state.code)
                if (state.message.isNotEmpty()) {
                    binding.viewProgressRoot.progressDetails.text = state.message
                }
                true
            }
            is Message.Error -> {
                if (state.message.isNotEmpty()) {
                    binding.viewProgressRoot.progressDetails.text = state.message
                }
                true
            }
            is Message.Hint -> false
            else -> false
        }
        setKeepStack(keepStack)
    }

    private fun onTemplateSelected(template: VideoTemplateInfo) {
        launchTemplate(template)
    }

    private fun onActionClicked(view: View) {
        goBack()
    }

    private fun onTemplatesLoaded(items: List<VideoTemplateInfo>) {
        adapter.setItems(items)
    }

    private fun launchTemplate(template: VideoTemplateInfo) {
        val context = requireActivity()
        viewModel.exportTemplate(context, resultLauncher, template)
    }

    private fun setProgress(progress: Int) {
        this.progress = progress
        // Posting defers the text change to the view's message queue, so it runs after the current
        // state handling has finished.
        binding.viewBlockingProgress.post {
            updateProgressText()
        }
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        // The arguments are read at call time, and the call happens only when the lazy viewModel
        // delegate first needs a factory.
        return viewModelFactoryProducer.invoke(arguments)
    }

    private fun updateProgressText() {
        binding.viewProgressRoot.progressText.text = "$progress%"
    }

    private fun updateBlockingVisibility(loading: Boolean) {
        // The delayed call can come after the view is gone.
        if (view == null) return
        binding.apply {
            viewBlockingProgress.visibility = if (loading) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The percentage text is cleared so the next run does not start with stale text.
            viewProgressRoot.progressText.text = ""
        }
    }

    private fun onCreateResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // A successful result that carries no extras is ignored and is not logged.
            result.data?.extras?.let { args ->
                AppLog.logger.verbose("VideoTemplatesViewAll. Create from template complete with $args")
                VideoCreateCompleteFragment.show(parentFragmentManager, args)
            }
        } else {
            // cancelled
            AppLog.logger.verbose("VideoTemplatesViewAll. Create from template canceled")
        }
    }

    override fun interceptBackPress(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            sectionId = getString("section_id") ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_templates_view_all, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.state.observe(viewLifecycleOwner, this::onCreateStateChanged)
        binding.toolbar.actionBackButton.setOnClickListener { onActionClicked(it) }
        // Only the recent and popular keys get their own titles, so any other section id,
        // including an empty one, shows "All".
        binding.toolbar.title.text = when (sectionId) {
            FeedType.RecentFeed.key -> {
                getString(R.string.recent)
            }
            FeedType.PopularFeed.key -> {
                getString(R.string.popular)
            }
            else -> {
                getString(R.string.all)
            }
        }
        binding.rvContent.layoutManager = FlexboxLayoutManager(context).apply {
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.CENTER
        }
        binding.rvContent.adapter = adapter
        // The locked flag is set once, when the view is created, and a later change in readiness
        // is not pushed to the adapter here.
        adapter.showLocked = viewModel.isAppReady()
        viewModel.getTemplates().observe(viewLifecycleOwner, this::onTemplatesLoaded)
        adapter.onItemClick = this::onTemplateSelected
        // This runs on every view creation, so a view recreated from the back stack reloads its
        // section.
        viewModel.updateData(sectionId)
    }

    override fun setKeepStack(keepStack: Boolean) {
        _loading = keepStack
        // For example, with progress at 80 and a Hint arriving, the text reads "100%" and progress
        // resets to 0. The overlay then hides 500 ms later unless a keeping message has arrived in
        // between. With progress at 0, visibility follows keepStack at once.
        if ((progress != 0) && !keepStack) {
            // show 100% briefly before hiding the overlay
            binding.viewProgressRoot.progressText.text = "100%"
            progress = 0
            // After 500 ms, unless a new run has started, the overlay is hidden and its text cleared.
            binding.viewBlockingProgress.postDelayed({ if (!_loading) updateBlockingVisibility(false) }, 500L)
        } else {
            binding.viewProgressRoot.progressText.text = ""
            binding.viewBlockingProgress.visibility = if (keepStack) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    companion object : FragmentInstance<VideoTemplatesViewAllFragment>() {

    }
}
