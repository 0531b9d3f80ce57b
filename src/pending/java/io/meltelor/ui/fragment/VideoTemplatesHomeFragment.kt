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
import com.google.android.flexbox.FlexboxLayoutManager
import databinding.FragmentVideoTemplatesHomeBinding
import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.core.ui.fragment.CoreFragment
import log.Logger
import app.model.VideoTemplateInfo
import ui.fragment.FragmentInstance
import app.prefs.AppPreferences
import prefs.Preferences
import core.ui.Message
import app.utils.viewBinding
import app.viewmodel3.VideoTemplatesViewModel

class VideoTemplatesHomeFragment(
    private val viewModelFactoryProducer: (args: Bundle?) -> ViewModelProvider.Factory
) : CoreFragment<VideoTemplatesViewModel>() {

    companion object : FragmentInstance<VideoTemplatesHomeFragment>()

    private val binding by viewBinding(FragmentVideoTemplatesHomeBinding::bind)
    /**
     * The factory is built from this fragment's arguments.
     */
    override val viewModel by viewModels<VideoTemplatesViewModel> { viewModelFactoryProducer(arguments) }
    private var progressPercent = 0
    private var blockingVisible = false
    private val templateAdapter: HomeFeedAdapter = HomeFeedAdapter()
    private lateinit var analytics: Preferences

    /**
     * Launchers must be registered before the fragment reaches STARTED, so this one is created as
     * a property initializer rather than at click time.
     */
    private val createTemplateLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val completeData = result.data?.extras
                // An OK result with no extras shows nothing, because the completion screen needs
                // those extras.
                if (completeData != null) {
                    Logger.instance.verbose("VideoTemplatesHome. Create from template complete with $completeData")
                    VideoCreateCompleteFragment.show(parentFragmentManager, completeData)
                }
            } else {
                Logger.instance.verbose("VideoTemplatesHome. Create from template canceled")
            }
        }

    private fun launchCreateTemplate(template: VideoTemplateInfo) {
        val activity = requireActivity()
        viewModel.openTemplate(activity, createTemplateLauncher, template)
    }

    private fun setProgress(percent: Int) {
        progressPercent = percent
        // The text is updated in a posted runnable that reads progressPercent when it runs, so if
        // several updates queue up, the latest percent is shown.
        binding.viewBlockingProgress.post {
            binding.viewProgressRoot.progressPercentText.text = "$progressPercent%"
        }
    }

    private fun openSection(sectionId: String) {
        val extras = Bundle().apply {
            // The section is passed under "section_id".
            putString("section_id", sectionId)
        }
        VideoTemplatesViewAllFragment.show(parentFragmentManager, extras)
    }

    override fun interceptBackPress() = true

    override fun setKeepStack(isShow: Boolean) {
        blockingVisible = isShow
        // If progress was reported and the overlay is being hidden, "100%" stays visible for 500
        // ms before the overlay hides. Otherwise the overlay changes at once.
        if (progressPercent != 0 && !blockingVisible) {
            // Show the finished state briefly before hiding the blocking overlay
            binding.viewProgressRoot.progressPercentText.text = "100%"
            // isShow is captured here, so the delayed runnable applies this call's visibility even
            // if a later call has changed blockingVisible.
            binding.viewBlockingProgress.postDelayed(Runnable {
                binding.viewBlockingProgress.isVisible = isShow
                binding.viewProgressRoot.progressPercentText.text = ""
            }, 500)
        } else {
            binding.viewProgressRoot.progressPercentText.text = ""
            binding.viewBlockingProgress.isVisible = isShow
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analytics = AppPreferences(requireContext())
        analytics.setRegion("creator")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_video_templates_home, container, false)

    override fun onResume() {
        super.onResume()
        // The refresh and the locked flag are re-read on every resume, so changes made on other
        // screens show up here.
        viewModel.refresh()
        templateAdapter.isShowLocked = viewModel.isShowingLocked()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        TemplateAnalytics.instance.logVtHomeImpression()

        viewModel.uiState.observe(viewLifecycleOwner) {
            // Every state ends in setKeepStack. EmptyHint, EmptyError and unknown states hide the
            // overlay.
            var showBlocking = false
            when (it) {
                is Message.EmptyHint -> Unit
                is Message.Hint -> showBlocking = true
                is Message.ErrorWithCode -> {
                    // The error code is shown as the progress percentage.
                    setProgress(it.code)
                    // An empty message leaves the previous error text in place.
                    if (it.message.isNotEmpty()) binding.viewProgressRoot.errorText.text = it.message.toString()
                    showBlocking = true
                }
                is Message.Error -> {
                    if (it.message.isNotEmpty()) binding.viewProgressRoot.errorText.text = it.message.toString()
                    showBlocking = true
                }
                is Message.EmptyError -> Unit
                else -> Unit
            }
            setKeepStack(showBlocking)
        }

        binding.toolbar.tabSelector.layoutParams = (binding.toolbar.tabSelector.layoutParams
                as? ConstraintLayout.LayoutParams)?.apply {
            endToEnd = R.id.btnTabCreator
            startToStart = R.id.btnTabCreator
        }
        binding.toolbar.titleView.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        binding.toolbar.titleView.typeface = ResourcesCompat.getFont(requireContext(), R.font.nunito_regular)

        // This throws if the host activity is not MainActivity.
        binding.toolbar.btnMenu.setOnClickListener { (activity as MainActivity).openDrawer() }
        binding.toolbar.btnActionRight.isGone = true
        binding.toolbar.btnPlanner.setOnClickListener {
            PlannerFragment.show(parentFragmentManager)
        }

        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.W(1)
        layoutManager.X(2)
        binding.rvContent.layoutManager = layoutManager
        binding.rvContent.adapter = templateAdapter
        viewModel.templatesLiveData.observe(viewLifecycleOwner) {
            templateAdapter.setItems(it)
        }

        templateAdapter.onItemClick = { templateInfo ->
            launchCreateTemplate(templateInfo)
        }
        templateAdapter.onTemplateClick = { item ->
            openSection(item.key)
        }
    }
}
