/*
 * Shows a preview of one template, loaded by the id taken from the arguments, and lets the user
 * create a project from it. TemplateDetailViewModel feeds the screen through three observers:
 * templateLive drives bindTemplate, viewState supplies an image URL that Glide loads, and state
 * messages drive the progress overlay through setKeepStack. The use-template button passes through
 * the media permission check and then loadTemplate, which may show a try-with-ads step before
 * calling createFromTemplate. onDestroyView clears the view model's current template.
 */
package io.meltelor.create.ui.fragment

import app.analytics3.TemplateAnalytics
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMargins
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Slide
import com.bumptech.glide.Glide
import extensions.hasAnyMediaAccess
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.create.R
import binding.TemplateItemBinding
import app.log3.AppLog
import app.model.BillingClientWrapper
import app.model.TemplateInfo
import io.meltelor.core.ui.activity.ActivityPermissionsExtension
import core.ui.Message
import app.utils.viewBinding
import app.viewmodel.TemplateDetailViewModel

class TemplatePreviewFragment(
    viewModelFactory: ViewModelProvider.Factory
) : CoreFragment<TemplateDetailViewModel>() {
    /**
     * The view model is scoped to this fragment and built by the factory passed to the
     * constructor.
     */
    val viewModel: TemplateDetailViewModel by viewModels {
        viewModelFactory
    }

    private val binding: TemplateItemBinding by viewBinding(TemplateItemBinding::bind)
    /**
     * The template is read from the view model on each access; it is null until loading finishes,
     * and loadTemplate returns early in that case.
     */
    private val template: TemplateInfo? get() = viewModel.currentTemplate
    private var templateId: String = ""

    /**
     * Holds the last locked value; the delayed runnable in setKeepStack reads it after 500ms, so a
     * newer lock state set in the meantime takes effect.
     */
    private var loading: Boolean = false
    private var progress: Int = 0

    var permissionAction: (Activity, BillingClientWrapper) -> Unit = { _, _ -> }

    private val transition = Slide(Gravity.BOTTOM).apply {
        duration = 100
    }

    /**
     * Permissions are requested only when there is no media access at all. loadTemplate() then
     * runs from the grant callback. If the activity is not an ActivityPermissionsExtension,
     * nothing happens.
     */
    private fun checkPermissionsAndLoad() {
        val activity = activity ?: return

        if (activity.hasAnyMediaAccess().not()) {
            (activity as? ActivityPermissionsExtension)
                ?.requireGalleryPermissions {
                    loadTemplate()
                }
        } else {
            loadTemplate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
            // If "template_id" is missing, the id is "", and that value is still passed to
            // viewModel.loadTemplate.
            templateId = getString("template_id", "")
        }
        activity?.apply {
            window?.navigationBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
            window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_template_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        TemplateAnalytics.logPreviewImpression()

        // The debug buttons get a top margin equal to the display-cutout inset so they sit below a
        // notch. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, windowInsets ->
            val cutout = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout())

            binding.debugDeleteButton.updateLayoutParams<ConstraintLayout.LayoutParams> {
                updateMargins(
                    top = cutout.top,
                )
            }
            binding.debugUpdateButton.updateLayoutParams<ConstraintLayout.LayoutParams> {
                updateMargins(
                    top = cutout.top,
                )
            }
            windowInsets
        }

        // Only ErrorWithCode, Error and EmptyHint lock the screen. Error text comes from
        // messageRes unless it is 0, in which case the raw message is used; ErrorWithCode also
        // sets the progress percent from its code.
        viewModel.state.observe(viewLifecycleOwner) { result ->
            val locked: Boolean = when (result) {
                is Message.ErrorWithCode -> {
                    setProgress(result.code)
                    binding.progressView.progressDetails.text = if (result.messageRes != 0) getString(result.messageRes) else result.message
                    true
                }

                is Message.Error -> {
                    binding.progressView.progressDetails.text = if (result.messageRes != 0) getString(result.messageRes) else result.message
                    true
                }

                is Message.Hint -> false
                is Message.EmptyError -> false
                is Message.EmptyHint -> true
                is Message.Info -> false
            }
            setKeepStack(locked)
        }

        binding.debugUpdateButton.isVisible = false
        binding.debugDeleteButton.isVisible = false

        binding.useTemplateButton.setOnClickListener { _ -> checkPermissionsAndLoad() }

        // Null templates are ignored, so the previous binding stays on screen.
        viewModel.templateLive.observe(viewLifecycleOwner) { template: TemplateInfo? ->
            bindTemplate(template ?: return@observe)
        }

        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is TemplateDetailViewModel.ViewState.UrlState -> {
                    Glide.with(requireContext()).load(state.url).into(binding.previewImage)
                }
            }
        }

        // Loading starts after all the observers are attached, so its emissions reach them.
        viewModel.loadTemplate(templateId)
    }

    private fun loadTemplate() {
        val template = template ?: return

        TemplateAnalytics.logPreviewUseClick(
            template.id,
            template.premium
        )

        // Subscribers and non-premium templates go straight to createFromTemplate. A premium
        // template for a non-subscriber goes through showTryWithAds first, with requestUnlock as
        // its callback.
        if (viewModel.isSubscribed) {
            requestUnlock()
        } else if (!template.premium) {
            requestUnlock()
        } else if (!viewModel.isSubscribed) {
            viewModel.showTryWithAds(childFragmentManager) {
                requestUnlock()
            }
        } else {
            requestUnlock()
        }
    }

    private fun requestUnlock() {
        viewModel.createFromTemplate()
    }

    override fun onResume() {
        super.onResume()

        // Evaluated on every resume, so the lock icon follows the current subscription state each
        // time the screen returns.
        binding.lockedIcon.isVisible = viewModel.isTemplateVertical && !viewModel.isSubscribed
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        viewModel.clearTemplate()
    }

    private fun bindTemplate(info: TemplateInfo) {
        AppLog.log("TemplatePreviewFragment. Template open: $info")

        // An "H," ratio derives the height from the width: at 1080px wide, "ig_post_portrait"
        // gives 1350px, "ig_post" gives 1080px, and any other type gives 1920px.
        val imageLP = binding.previewImage.layoutParams
        binding.previewImage.layoutParams =
            (imageLP as? ConstraintLayout.LayoutParams)?.also {
                it.dimensionRatio = when (info.type) {
                    "ig_post_portrait" -> "H,4:5"
                    "ig_post" -> "H,1:1"
                    else -> "H,9:16"
                }
            }

        binding.nameLabel.apply {
            // A null or empty bundleName hides the label; otherwise the name is shown as text.
            isVisible = !info.bundleName.isNullOrEmpty()
            text = "${info.bundleName}"
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                goBack()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun interceptBackPress(): Boolean {
        return false
    }

    fun isTopLevel(): Boolean {
        return false
    }

    /**
     * The text update is posted to run later, and it reads progress at that time, so several quick
     * calls show only the latest value.
     */
    fun setProgress(percents: Int) {
        progress = percents
        binding.blockingProgress.post {
            binding.progressView.progressText.text = "${progress}%"
        }
    }

    /**
     * If progress is nonzero and the screen is unlocking, the text shows "100%" and progress
     * resets; then, 500ms later, the overlay's visibility follows loading and the text clears. For
     * example, progress 70 with locked false shows "100%" and then hides the overlay. In every
     * other case the text clears and visibility equals locked at once.
     */
    override fun setKeepStack(locked: Boolean) {
        loading = locked
        // set 100%
        progress.takeIf { it != 0 && locked.not() }?.let {
            binding.progressView.progressText.text = "100%"
            progress = 0
            // The binding is captured once, so the delayed runnable uses the same view references
            // as the rest of this call.
            val viewBinding = binding
            viewBinding.blockingProgress.postDelayed({
                viewBinding.blockingProgress.isVisible = loading
                viewBinding.progressView.progressText.text = ""
            }, 500)
        } ?: run {
            binding.progressView.progressText.text = ""
            binding.blockingProgress.isVisible = locked
        }
    }
}
