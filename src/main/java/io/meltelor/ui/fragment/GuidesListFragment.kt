/*
 * Shows the insights of one category as a vertical list. openGuides swaps this fragment into the
 * activity container with the category in its arguments, and onCreate reads it back. onViewCreated
 * then observes the view model's state and insight list, asks it to load that category, and wires
 * the list's click, share and like callbacks. Opening or sharing a premium insight as a
 * non-premium user shows a locked-content dialog, whose result 100 opens the plans screen;
 * otherwise the insight opens in a card dialog or is shared. On a MainActivity host, the action
 * bar is hidden in onResume and shown again in onDestroyView.
 */
package io.meltelor.ui.fragment

import accounts.Insight
import app.adapter.InsightListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeTransform
import app.utils.viewBinding
import app.ui2.getAppState
import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.core.ui.dialog.InfoDialog
import io.meltelor.core.ui.fragment.CoreFragment
import app.ui.binding.GuidesBinding
import io.meltelor.ui.dialog.InsightCardDialog
import app.log3.AppLog
import core.ui.Message
import app.viewmodel3.InsightViewModel

class GuidesListFragment
constructor(
    private val viewModelFactoryProducer: () -> ViewModelProvider.Factory
) : CoreFragment<InsightViewModel>() {

    private val binding by viewBinding(GuidesBinding::bind)
    // Stays empty until onCreate runs; a missing argument also leaves it empty, so the title has
    // no category and the load request gets an empty string.
    private var category: String = String()
    // Built lazily on first access, with the factory that the constructor's producer returns.
    val viewModel: InsightViewModel by viewModels(
        factoryProducer = { viewModelFactoryProducer.invoke() }
    )
    private val adapter = InsightListAdapter()

    companion object {

        // A null view adds no shared-element transition. The bundle key must match the one
        // onCreate reads. Because of commitAllowingStateLoss, the transaction may still be
        // committed after the activity has saved its state, and can then be lost on restore.
        fun openGuides(activity: FragmentActivity, guideCategory: String, view: View?) {
            val tag = GuidesListFragment::class.java.simpleName
            val transaction = activity.supportFragmentManager.beginTransaction()
            if (view != null) {
                // The view's own transition name is used as the shared element's name in the
                // incoming fragment.
                transaction.addSharedElement(view, view.transitionName)
            }
            transaction.replace(io.meltelor.core.R.id.container, GuidesListFragment::class.java, bundleOf(
                "PARAM_CATEGORY" to guideCategory
            ), tag)
            // Putting the transaction on the back stack lets Back return to the previous fragment.
            transaction.addToBackStack(tag)
            transaction.commitAllowingStateLoss()
        }
    }

    override fun interceptBackPress(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ChangeTransform is used both for the shared element and for the fragment's own entry.
        sharedElementEnterTransition = ChangeTransform()
        enterTransition = ChangeTransform()
        category = arguments?.getString("PARAM_CATEGORY", "") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_guides_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Undoes the hideActionBar call made in onResume, so the host's action bar returns when
        // this list goes away.
        if (activity is MainActivity) {
            showActionBar()
        }
    }

    override fun onResume() {
        super.onResume()

        if (activity is MainActivity) {
            hideActionBar()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.btnSearch.visibility = View.GONE
        binding.toolbar.actionbarTitle.text = "${getString(R.string.insight)}: $category"
        // Both observers are bound to the view lifecycle and are removed with the view. They are
        // registered before the load request below.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            onProgressState(state)
        }
        viewModel.insights.observe(viewLifecycleOwner) { insights ->
            onInsightsLoaded(insights)
        }
        viewModel.loadInsightsByCategory(category)

        // Applies system bar insets to the list on every insets dispatch rather than only once.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            onApplyInsets(v, insets)
        }
        binding.toolbar.btnBack.setOnClickListener { v ->
            onBackClick(v)
        }
        binding.rvGuides.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvGuides.adapter = adapter
        // The info callback leads to sharing, not to an information screen.
        adapter.setItemClickListener { x ->
            onInsightClick(x)
        }
        adapter.setInfoClickListener { x ->
            onInsightShare(x)
        }
        adapter.setLikeClickListener { x ->
            onInsightLike(x)
        }
    }

    // A like does not record a like here; it asks the view model to hide the insight.
    private fun onInsightLike(insight: Insight) {
        AppLog.logger.verbose("OnInsight like $insight")
        viewModel.hideInsight(insight)
    }



    // EmptyError and Hint hide the progress overlay and EmptyHint shows it. Any other message, or
    // null, leaves it as it was.
    private fun onProgressState(state: Message?) {
        when (state) {
            is Message.EmptyError -> {
                binding.viewProgress.root.visibility = View.GONE
            }
            is Message.Hint -> {
                binding.viewProgress.root.visibility = View.GONE
            }
            is Message.EmptyHint -> {
                binding.viewProgress.root.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    private fun onInsightsLoaded(insights: List<Insight>) {
        adapter.setInsights(insights)
    }

    // The top padding is forced to zero, the sides keep their padding and the bottom takes the
    // combined bars' bottom inset. For example, a 48 px navigation bar gives 48 px of bottom
    // padding. The insets are returned unconsumed, so other views still receive them.
    private fun onApplyInsets(v: View?, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBar = insets.getInsets(
            WindowInsetsCompat.Type.statusBars()
            or WindowInsetsCompat.Type.navigationBars()
        )

        binding.rvGuides.setPadding(
            binding.rvGuides.paddingLeft,
            0,
            binding.rvGuides.paddingRight,
            systemBar.bottom
        )

        return insets
    }

    private fun onBackClick(v: View?) {
        goBack()
    }

    private fun onInsightClick(insight: Insight) {
        AppLog.logger.verbose("OnInsight click $insight")
        handleInsightClick(insight)
    }

    private fun onInsightShare(insight: Insight) {
        AppLog.logger.verbose("OnInsight share $insight")
        handleInsightShare(insight)
    }

    private fun handleInsightClick(insight: Insight) {
        val state = getAppState()
        // Content is locked only when both hold: the user lacks premium and the insight is
        // premium.
        if (!state.isPremium && insight.premium) {
            InfoDialog.newBuilder()
                .setIcon(R.drawable.ic_lock_accent)
                .setMessageRes(R.string.only_available_for_extended_plan_users)
                .setSubtitleRes(R.string.choose_plan)
                .setCancelTextRes(R.string.next_time)
                .show(parentFragmentManager)
                .let { dialog ->
                    dialog.getResult()
                        .doOnSuccess { x ->
                            onPlanResult(x)
                        }
                        .subscribe()
                        .let { disposable -> resumeDisposable.add(disposable) }
                }
        } else {
            // This subscription is added to createDisposable, while the locked dialog's goes to
            // resumeDisposable.
            InsightCardDialog.newInstance(insight)
                .showIn(parentFragmentManager)
                .let { dialog ->
                    dialog.getInsightStream()
                        .doOnSuccess { x ->
                            onInsightUnlocked(insight, x)
                        }
                        .subscribe()
                        .let { disposable -> createDisposable.add(disposable) }
                }
        }
    }

    // The dialog's result is ignored; only the insight's row in the adapter is refreshed.
    private fun onInsightUnlocked(insight: Insight, result: Int?) {
        adapter.notifyInsightChanged(insight)
    }

    // Result 100 from the locked-content dialog opens the plans screen
    private fun onPlanResult(result: Int?) {
        if (result == 100) {
            activity?.let { activity ->
                PlansFragment.show(activity, "guides")
            }
        }
    }

    private fun handleInsightShare(insight: Insight) {
        val state = getAppState()
        // Same gate as handleInsightClick, but a dialog result here goes to onSharePlanResult.
        if (!state.isPremium && insight.premium) {
            InfoDialog.newBuilder()
                .setIcon(R.drawable.ic_lock_accent)
                .setMessageRes(R.string.only_available_for_extended_plan_users)
                .setSubtitleRes(R.string.choose_plan)
                .setCancelTextRes(R.string.next_time)
                .show(parentFragmentManager)
                .let { dialog ->
                    dialog.getResult()
                        .doOnSuccess { x ->
                            onSharePlanResult(x)
                        }
                        .subscribe()
                        .let { disposable -> resumeDisposable.add(disposable) }
                }
        } else {
            // Sharing is delegated to the view model, which needs a Context, so it is taken with
            // requireContext.
            viewModel.shareInsight(requireContext(), insight)
        }
    }

    private fun onSharePlanResult(result: Int?) {
        // Only 100 opens the plans screen with the "guides" source; any other value or null does
        // nothing. It also does nothing if the fragment is already detached.
        if (result == 100) {
            activity?.let { activity ->
                PlansFragment.show(activity, "guides")
            }
        }
    }

}
