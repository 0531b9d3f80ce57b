/*
 * Shows a developer screen that lists video templates in a wrapping, centered grid, creates new
 * templates and exports a picked one, with a blocking progress overlay driven by the view model's
 * state. State updates flow through onUiStateChanged, which decides whether to block and what
 * progress text to show, then end in setKeepStack, which sets the overlay's visibility. The list
 * loads once the view exists and again after each successful creation. Picking an item hands the
 * activity and the result launcher to the view model, and the result that comes back is only
 * logged.
 */
package io.meltelor.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.adapter.ReelStripAdapter
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import ui.fragment.FragmentInstance
import io.meltelor.R
import io.meltelor.core.ui.fragment.CoreFragment
import app.ui.binding.ContentListBinding2
import app.log3.AppLog
import app.model.VideoTemplateInfo
import core.ui.Message
import app.utils.viewBinding
import app.viewmodel3.TemplateCreateViewModel

/**
 * The factory passed in builds the view model, which the viewModels delegate creates on first
 * access.
 */
class DevAddVideoTemplatesFragment(viewModelFactory: ViewModelProvider.Factory) :
    CoreFragment<TemplateCreateViewModel>() {
    private val binding by viewBinding(ContentListBinding2::bind)
    val viewModel: TemplateCreateViewModel by viewModels { viewModelFactory }

    private val adapter = ReelStripAdapter()

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed, before it starts, as the Activity Result API requires.
     */
    private val templateLauncher: ActivityResultLauncher<Intent> = this.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            // An OK result that carries no extras returns here without logging.
            val extras = it.data?.extras ?: return@registerForActivityResult
            AppLog.verbose("DevAddVideoTemplates. Create from template complete with $extras")

        } else {
            AppLog.verbose("DevAddVideoTemplates. Create from template canceled")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.dev_fragment_add_video_templates, container, false
        )
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.state.observe(viewLifecycleOwner) {
            onUiStateChanged(it)
        }

        binding.toolbar.actionBackButton.setOnClickListener {
            onCancelClick(it)
        }
        binding.toolbar.title.text = "Not uploaded"

        with(binding.rvContent) {
            val flm = FlexboxLayoutManager(this@DevAddVideoTemplatesFragment.context)
            flm.flexWrap = FlexWrap.WRAP
            flm.justifyContent = JustifyContent.CENTER
            layoutManager = flm
        }
        binding.rvContent.adapter = adapter
        // Read once when the view is created; later changes in readiness are not applied to the
        // adapter.
        adapter.showLocked = viewModel.isAppReady()

        viewModel.getTemplates().observe(viewLifecycleOwner) {
            onListUpdated(it)
        }
        adapter.onItemClick = {
            onTemplateSelected(it)
        }
        binding.btnAdd.setOnClickListener {
            onCreateButtonClick(it)
        }

        // This is the first load; onCreateSuccess repeats it after each created template.
        viewModel.loadTemplates()
    }

    private fun onCreateButtonClick(view: View) {
        createTemplate()
    }

    private fun createTemplate() {
        viewModel.createTemplate(
            fragmentManager = childFragmentManager,
            onError = { onCreateError() },
            onComplete = { onCreateSuccess() },
        )
    }

    private fun onCreateError() {
        showError("Error on Template creation")
    }

    private fun onCreateSuccess() {
        showToast("VideoTemplate Created")
        viewModel.loadTemplates()
    }

    private fun onCancelClick(view: View) {
        goBack()
    }

    private fun onListUpdated(list: List<VideoTemplateInfo>) {
        adapter.setItems(list)
    }

    private fun onTemplateSelected(template: VideoTemplateInfo) {
        openTemplateCreator(template)
    }

    private fun openTemplateCreator(template: VideoTemplateInfo) {
        viewModel.exportTemplate(
            requireActivity(),
            templateLauncher,
            template
        )
    }

    private var progress = 0
    /**
     * The value is stored at once, but the text is set in a posted task, so a later setKeepStack
     * can overwrite it or be overwritten by it.
     */
    private fun updateProgress(value: Int) {
        progress = value
        binding.viewBlockingProgress.post {
            showProgressPercent()
        }
    }

    private fun showProgressPercent() {
        binding.viewProgressRoot.progressText.text = "$progress%"
    }

    private var blocking = false
    /**
     * Example: ErrorWithCode with code 40 stores progress 40 and arrives here with true, so the
     * overlay shows, and the posted task then writes "40%". A later Error arrives with false while
     * progress is 40, so the text becomes "100%", progress resets to 0, and the overlay hides
     * after 500 ms.
     */
    override fun setKeepStack(keepStack: Boolean) {
        blocking = keepStack
        if (progress != 0 && !keepStack) {
            // progress in action
            binding.viewProgressRoot.progressText.text = "100%"
            progress = 0
            // The field is read when the delayed task runs, so a blocking state that arrives
            // within the 500 ms keeps the overlay visible.
            binding.viewBlockingProgress.postDelayed({ updateBlockingVisibility(blocking) }, 500)
        } else {
            binding.viewProgressRoot.progressText.text = ""
            binding.viewBlockingProgress.visibility =
                if (keepStack) View.VISIBLE else View.GONE
        }
    }

    /**
     * The parameter shadows the field of the same name; the caller passes the field's value at run
     * time.
     */
    private fun updateBlockingVisibility(blocking: Boolean) {
        // The delayed call can come after the view is gone.
        if (view == null) return
        binding.viewBlockingProgress.visibility =
            if (blocking) View.VISIBLE else View.GONE
        binding.viewProgressRoot.progressText.text = ""
    }

    private var title = ""
    private fun onUiStateChanged(state: Message) {
        // This local shadows the field. Error, EmptyError and any other message leave it false,
        // which hides the overlay.
        var blocking = false
        when (state) {
            is Message.Error -> {
            }
            is Message.EmptyHint -> {
                blocking = true
            }
            is Message.ErrorWithCode -> {
                blocking = true
                // The message's code is shown as the progress percentage.
                updateProgress(state.code)
                if (state.message.isNotEmpty()) {
                    binding.viewProgressRoot.progressDetails.text = state.message
                }
            }
            is Message.Hint -> {
                blocking = true
                if (state.message.isNotEmpty()) {
                    binding.viewProgressRoot.progressDetails.text = state.message
                }
            }
            is Message.EmptyError -> {
            }
            else -> {
            }
        }
        setKeepStack(blocking)
    }

    override fun interceptBackPress(): Boolean {
        return true
    }

    companion object : FragmentInstance<DevAddVideoTemplatesFragment>()
}
