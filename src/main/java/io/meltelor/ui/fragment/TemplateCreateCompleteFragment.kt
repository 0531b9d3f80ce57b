/*
 * Shows the final screen after a template is created: a rounded preview loaded with Glide, and
 * actions to share to Instagram, publish to a board, or return to the templates home.
 * restoreState(arguments) must run before getTemplateId() and getResultFilename(), since both are
 * read right after it. isBackEnabled returns false and interceptBackPress returns true, so leaving
 * the screen goes through the close button. View-model state messages only decide setKeepStack.
 */
package io.meltelor.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.analytics3.TemplateAnalytics
import com.bumptech.glide.Glide
import app.ui.binding.SavedPreviewBinding
import app.utils.viewBinding
import extensions.setRoundedOutline
import io.meltelor.R
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.ui.dialog.BoardSelectFragment
import ui.fragment.FragmentInstance
import app.prefs.AppPreferences
import app.prefs.FlagStore
import core.ui.Message
import app.viewmodel3.TemplateCreateCompleteViewModel

class TemplateCreateCompleteFragment(private val viewModelFactory: ViewModelProvider.Factory) : CoreFragment<TemplateCreateCompleteViewModel>() {

    private val binding by viewBinding(SavedPreviewBinding::bind)
    val viewModel by viewModels<TemplateCreateCompleteViewModel>(factoryProducer = { viewModelFactory })

    private var preferences: FlagStore? = null

    private fun navigateToTemplates() {
        TemplatesHomeFragment.show(parentFragmentManager)
    }

    private fun shareToInstagram() {
        // Without an attached activity, sharing is skipped silently.
        val activity = activity ?: return
        viewModel.shareToInstagram(activity)
    }

    private fun showBoardSelect() {
        // The result subscription is created and stored in createDisposable before the dialog is
        // shown.
        BoardSelectFragment().let { fragment ->
            val disposable = fragment.getResult()
                .doOnSuccess { result ->
                    when (result) {
                        is BoardSelectFragment.BoardSelectAction.Select -> {
                            // A Select carrying a null board is ignored just like Dismiss, so
                            // nothing is published.
                            val board = result.board ?: return@doOnSuccess
                            viewModel.publishToBoard(parentFragmentManager, board)
                        }
                        is BoardSelectFragment.BoardSelectAction.Dismiss -> {}
                    }
                }
                .subscribe()
            createDisposable.add(disposable)
            fragment.show(childFragmentManager, BoardSelectFragment::class.java.simpleName)
        }
    }

    override fun isBackEnabled(): Boolean {
        return false
    }

    override fun interceptBackPress(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.apply {
            // Both system bars take colorPrimaryDark. This changes the hosting activity's window,
            // not only this fragment's view.
            window?.navigationBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
            window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
        }
        preferences = AppPreferences(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_templates_create_complete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.navigationBars())
            binding.root.setPadding(0, bars.top, 0, bars.bottom)
            insets
        }
        viewModel.state.observe(viewLifecycleOwner) {
            // EmptyHint, ErrorWithCode and Error keep the stack; EmptyError, Hint and any other
            // message pass false.
            setKeepStack(when (it) {
                is Message.EmptyError -> false
                is Message.EmptyHint -> true
                is Message.ErrorWithCode -> true
                is Message.Error -> true
                is Message.Hint -> false
                else -> false
            })
        }
        binding.run {
            ivPreview.setRoundedOutline(8)
            btnOpenInstagram.setOnClickListener {
                // Each button logs its action name before doing the work, so the log is written
                // even if sharing or board selection then does nothing.
                TemplateAnalytics.logCompleteAction("instagram")
                shareToInstagram()
            }
            btnSelectBoard.setOnClickListener {
                TemplateAnalytics.logCompleteAction("board")
                showBoardSelect()
            }
            btnClose.setOnClickListener {
                navigateToTemplates()
            }
        }
        viewModel.restoreState(arguments)
        TemplateAnalytics.logCompleteImpression(viewModel.getTemplateId())
        // Glide is bound to this fragment, so the load follows the fragment's lifecycle.
        Glide.with(this).load(viewModel.getResultFilename()).into(binding.ivPreview)
    }

    companion object : FragmentInstance<TemplateCreateCompleteFragment>()
}
