/*
 * Shows a feed of video templates in a wrapping, centered list, with a blocking progress overlay
 * driven by the view model. The view model's state LiveData decides the overlay's visibility and
 * percent text through setProgress and setKeepStack, and its templates LiveData fills the adapter.
 * Clicking an item starts a create-from-template activity through the result launcher, and a
 * successful result's extras open VideoCreateCompleteFragment. Clicking a section opens
 * VideoTemplatesViewAllFragment with that section's key.
 */
package io.meltelor.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.adapter.HomeFeedAdapter
import app.analytics3.TemplateAnalytics
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import app.ui.binding.ContentProgressBinding
import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.core.ui.fragment.CoreFragment
import app.log3.AppLog
import app.model.VideoTemplateInfo
import ui.fragment.FragmentInstance
import app.prefs.AppPreferences
import core.ui.Message
import app.utils.viewBinding
import app.viewmodel3.VideoTemplatesViewModel

class VideoTemplatesHomeFragment(
    private val viewModelFactoryProducer: (args: Bundle?) -> ViewModelProvider.Factory
) : CoreFragment<VideoTemplatesViewModel>() {

    companion object : FragmentInstance<VideoTemplatesHomeFragment>()

    private val binding by viewBinding(ContentProgressBinding::bind)
    /**
     * Created lazily on first access, so the factory is built from the fragment's arguments as
     * they are at that moment.
     */
    val viewModel by viewModels<VideoTemplatesViewModel> { viewModelFactoryProducer(arguments) }
    /**
     * Last percent set by setProgress; a non-zero value tells setKeepStack that a progress run was
     * shown, so it flashes "100%" before hiding the overlay.
     */
    private var progressPercent = 0
    /**
     * Latest requested overlay visibility, read later by the delayed hide in setKeepStack.
     */
    private var blockingVisible = false
    private val templateAdapter: HomeFeedAdapter = HomeFeedAdapter()
    private lateinit var preferences: AppPreferences

    /**
     * Registered as a field initializer because the Activity Result API needs launchers registered
     * before the fragment starts. An OK result whose extras are null opens nothing and logs
     * nothing.
     */
    private val createTemplateLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val completeData = result.data?.extras
                if (completeData != null) {
                    AppLog.logger.verbose("VideoTemplatesHome. Create from template complete with $completeData")
                    VideoCreateCompleteFragment.show(parentFragmentManager, completeData)
                }
            } else {
                AppLog.logger.verbose("VideoTemplatesHome. Create from template canceled")
            }
        }

    private fun launchCreateTemplate(template: VideoTemplateInfo) {
        val activity = requireActivity()
        // The view model receives the launcher, so the result of whatever it starts comes back
        // through the callback above.
        viewModel.openTemplate(activity, createTemplateLauncher, template)
    }

    private fun setProgress(percent: Int) {
        progressPercent = percent
        // The posted runnable reads progressPercent when it runs, so it shows the latest value;
        // after setProgress(40) the text becomes "40%".
        binding.viewBlockingProgress.post {
            binding.viewProgressRoot.progressText.text = "$progressPercent%"
        }
    }

    private fun openSection(sectionId: String) {
        val extras = Bundle().apply {
            // The section key travels to the view-all screen under "section_id".
            putString("section_id", sectionId)
        }
        VideoTemplatesViewAllFragment.show(parentFragmentManager, extras)
    }

    override fun interceptBackPress() = true

    /**
     * Example: after progress reached 60, a hide request sets the text to "100%", resets the
     * percent to 0 and hides the overlay 500 ms later. With no progress shown, visibility changes
     * at once and the text is cleared.
     */
    override fun setKeepStack(isShow: Boolean) {
        blockingVisible = isShow
        if (progressPercent != 0 && !blockingVisible) {
            // Show the finished state briefly before hiding the blocking overlay
            binding.viewProgressRoot.progressText.text = "100%"
            progressPercent = 0
            // The binding is captured, as the view can be gone by then, and blockingVisible is
            // read when the runnable runs, so a run that started meanwhile keeps the overlay.
            val viewBinding = binding
            viewBinding.viewBlockingProgress.postDelayed(Runnable {
                viewBinding.viewBlockingProgress.isVisible = blockingVisible
                viewBinding.viewProgressRoot.progressText.text = ""
            }, 500)
        } else {
            binding.viewProgressRoot.progressText.text = ""
            binding.viewBlockingProgress.isVisible = isShow
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = AppPreferences(requireContext())
        // Records "creator" as the last home tab shown, once per fragment creation.
        preferences.setLastHomeTabScreenShown("creator")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_video_templates_home, container, false)

    override fun onResume() {
        super.onResume()
        // Data is refreshed on every resume, and the adapter's locked flag is updated from the
        // app's readiness.
        viewModel.refresh()
        templateAdapter.showLocked = viewModel.isAppReady()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        TemplateAnalytics.logVtHomeImpression()

        // Hint, Error and ErrorWithCode messages keep the overlay shown; all other messages hide
        // it. For ErrorWithCode the code is the percent, so code 75 shows "75%". Details text is
        // only replaced by a non-empty message, otherwise the earlier text stays.
        viewModel.state.observe(viewLifecycleOwner) {
            var showBlocking = false
            when (it) {
                is Message.EmptyHint -> Unit
                is Message.Hint -> showBlocking = true
                is Message.ErrorWithCode -> {
                    setProgress(it.code)
                    if (it.message.isNotEmpty()) binding.viewProgressRoot.progressDetails.text = it.message.toString()
                    showBlocking = true
                }
                is Message.Error -> {
                    if (it.message.isNotEmpty()) binding.viewProgressRoot.progressDetails.text = it.message.toString()
                    showBlocking = true
                }
                is Message.EmptyError -> Unit
                else -> Unit
            }
            setKeepStack(showBlocking)
        }

        // The tab indicator is constrained to both edges of the creator tab button so that it sits
        // centered under it.
        binding.toolbar.tabSelector.layoutParams = (binding.toolbar.tabSelector.layoutParams
                as? ConstraintLayout.LayoutParams)?.apply {
            endToEnd = R.id.btnTabCreator
            startToStart = R.id.btnTabCreator
        }
        binding.toolbar.creatorTabButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        binding.toolbar.creatorTabButton.typeface = ResourcesCompat.getFont(requireContext(), R.font.nunito_regular)

        binding.toolbar.actionLeftButton.setOnClickListener { (activity as MainActivity).openDrawer() }
        binding.toolbar.actionRightButton.isGone = true
        binding.toolbar.plannerTabButton.setOnClickListener {
            PlannerFragment.show(parentFragmentManager)
        }

        // Wrapping with centered justification lets items flow onto new rows, and each row is
        // centered.
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.justifyContent = JustifyContent.CENTER
        binding.rvContent.layoutManager = layoutManager
        binding.rvContent.adapter = templateAdapter
        viewModel.getTemplatesLiveData().observe(viewLifecycleOwner) {
            templateAdapter.setItems(it)
        }

        // An item click starts creation from that template, while a template-group click opens
        // that section by its key.
        templateAdapter.onItemClick = { templateInfo ->
            launchCreateTemplate(templateInfo)
        }
        templateAdapter.onTemplateClick = { item ->
            openSection(item.key)
        }
    }
}
