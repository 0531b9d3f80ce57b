/*
 * Shows one template collection as a wrapping, centered grid and opens the chosen item through a
 * launcher whose result is only logged. onCreate reads the collection id from the arguments, and
 * onViewCreated wires the adapter and the observers before asking the view model to load that id.
 * The view model's state messages drive a blocking progress overlay through setKeepStack,
 * setProgress, setPercent and showProgress. The progress and progressVisible fields link a run's
 * percentage to the delayed hide that ends it.
 */
package io.meltelor.create.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import extensions.showStatusBar
import app.log3.AppLog
import app.model.BillingClientWrapper
import app.model.TemplateBundle
import app.model.TemplateInfo
import app.model.VideoTemplateInfo
import app.templates.SectionAdapter2
import app.templates.TemplateSection
import app.utils.viewBinding
import app.viewmodel.TemplatesCollectionViewModel
import com.google.android.flexbox.FlexboxLayoutManager
import core.ui.Message
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.create.R
import binding.MediaListBinding
import ui.fragment.FragmentInstance

class TemplatesCollectionFragment(private val viewModelFactoryProducer: ViewModelProvider.Factory) :
    CoreFragment<TemplatesCollectionViewModel>() {

    companion object : FragmentInstance<TemplatesCollectionFragment>()

    /**
     * Last percentage set by setProgress; 0 means no percentage is shown, and setKeepStack resets
     * it to 0 when the overlay is hidden.
     */
    private var progress = 0
    /**
     * Latest visibility asked of setKeepStack, read by its delayed hide so a newer request
     * overrides an older one.
     */
    private var progressVisible = false
    private val binding by viewBinding(MediaListBinding::bind)
    val viewModel: TemplatesCollectionViewModel by viewModels() { viewModelFactoryProducer }

    var onResultCallback: (Activity, BillingClientWrapper) -> Unit = { _, _ -> }

    private val adapter = SectionAdapter2()
    private var templatesCollectionId = ""

    /**
     * Registered as a field initializer, so it exists before the fragment is created, as the
     * Activity Result API requires; all three template-opening paths share it.
     */
    private val createTemplateLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onTemplateResult(result)
        }

    /**
     * Set progress percent. In order to set 100% completion status use setKeepStack method.
     */
    private fun setProgress(progress: Int) {
        this.progress = progress
        // The text is set inside a post and reads the field at run time, so the value shown is the
        // latest one set before the post runs.
        binding.viewBlockingProgress.post {
            binding.viewProgressRoot.progressText.text = "${this.progress}%"
        }
    }

    /**
     * If a percentage was set and the overlay is being hidden, it shows 100% for 500 ms before
     * hiding, unless a new run has started by then, and progress starts again from 0. Otherwise it
     * clears the text and applies visibility at once.
     */
    override fun setKeepStack(keepStack: Boolean) {
        progressVisible = keepStack
        if (progress != 0 && !keepStack) {
            setPercent(100)
            progress = 0
            // For example, at 40% a hide shows "100%", clears progress, then 500 ms later hides
            // the overlay unless setKeepStack(true) has arrived since; the view check skips the
            // call once the view is gone.
            binding.viewBlockingProgress.postDelayed({ if (view != null) showProgress(progressVisible) }, 500)
        } else {
            setPercent(percent = 0)
            showProgress(keepStack)
        }
    }

    private fun setPercent(percent: Int) {
        binding.viewProgressRoot.progressText.text = if (percent != 0) "$percent%" else ""
    }

    private fun showProgress(progressVisible: Boolean) {
        binding.viewBlockingProgress.visibility = if (progressVisible) View.VISIBLE else View.GONE
        setPercent(0)
    }

    private fun onTemplateResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.extras?.let {
                AppLog.info("TemplatesCollectionFragment. Create from template complete with $it")
            }
        } else
            AppLog.info("TemplatesCollectionFragment. Create from template canceled")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // Empty when the key is absent; onViewCreated passes this value to loadCollection.
            templatesCollectionId = getString("templates_collection_id", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_templates_collection, container, false)
    }

    override fun onResume() {
        super.onResume()
        requireActivity().showStatusBar(R.color.colorPrimaryDark)
        // Reapplied on each resume, as well as in onViewCreated, so locked items follow isAppReady
        // whenever the screen returns.
        adapter.setShowLockedItems(viewModel.isAppReady())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.state.observe(viewLifecycleOwner) { state -> onUiStateChanged(state) }

        binding.toolbar.btnBack.setOnClickListener { activity?.onBackPressed() }

        // flexbox layout options
        binding.rvContent.layoutManager = FlexboxLayoutManager(context).apply {
            // Library constants for wrap, row direction and centered justification.
            flexWrap = 1
            flexDirection = 0
            justifyContent = 2
        }
        binding.rvContent.adapter = adapter
        adapter.setShowLockedItems(viewModel.isAppReady())

        // Each emitted section replaces the adapter contents and the toolbar title; the value must
        // not be null.
        viewModel.collectionLive.observe(viewLifecycleOwner) { showTitle(it!!) }
        adapter.setOnFileClick { onCreateFromTemplate(it) }
        adapter.setOnTemplateClick { onCollectionAction(it) }
        adapter.setOnBundleClick { openTemplate(it) }

        // Called last, after the observers and click handlers are attached.
        viewModel.loadCollection(templatesCollectionId)
    }

    override fun interceptBackPress() = false

    private fun openTemplate(bundle: TemplateBundle) {
        viewModel.createFromCollection(requireActivity(), createTemplateLauncher, bundle.id)
    }

    private fun onCollectionAction(template: TemplateInfo) {
        viewModel.openTemplate(template)
    }

    private fun onCreateFromTemplate(template: VideoTemplateInfo) {
        viewModel.openVideoTemplate(requireActivity(), createTemplateLauncher, template)
    }

    private fun showTitle(section: TemplateSection) {
        adapter.setSection(section)
        binding.toolbar.actionbarTitle.text = section.title
    }

    private fun onUiStateChanged(state: Message) {
        when (state) {
            is Message.Error -> {
                if (state.message.isNotEmpty())
                    binding.viewProgressRoot.progressDetails.text = state.message
                setKeepStack(true)
            }
            is Message.ErrorWithCode -> {
                // The error code is shown as the progress percentage before the overlay is kept
                // visible.
                setProgress(state.code)
                if (state.message.isNotEmpty())
                    binding.viewProgressRoot.progressDetails.text = state.message
                setKeepStack(true)
            }
            is Message.EmptyHint -> {
                // Error and empty-hint states keep the overlay visible, while empty-error and
                // every other state hide it.
                setKeepStack(true)
            }
            is Message.EmptyError -> {
                setKeepStack(false)
            }
            else -> setKeepStack(false)
        }
    }


}
