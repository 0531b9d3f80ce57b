/*
 * Shows guide insights in a horizontal list grouped by category, with a row of category labels and
 * a slide-in search panel over a second, vertical results list. After the first layout pass,
 * calculateSpanCount sizes the horizontal adapter from the free screen height, and only then
 * starts observing the view model. This means insights, labels and search results arrive after the
 * span count is set. Card and share clicks from both adapters go through the same handlers, where
 * a premium insight opened by a non-premium user leads to a plan dialog instead. A GUIDE_ID
 * argument opens one insight card on resume and is removed once read.
 */
package io.meltelor.ui.fragment

import app.ui2.getAppState
import app.adapter.GuideCategoryAdapter
import app.adapter.InsightListAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeTransform
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.ui.binding.InsightBinding
import app.utils.viewBinding
import extensions.dpToPx
import extensions.hideIme
import extensions.isImeVisible
import extensions.onNextGlobalLayout
import extensions.showSoftInput
import extensions.textChanges
import extensions.visibleHeight
import io.meltelor.R
import io.meltelor.core.ui.dialog.InfoDialog
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.ui.dialog.InsightCardDialog
import app.log3.AppLog
import core.ui.Message
import accounts.Insight
import app.diff.InsightTranslator
import app.viewmodel3.InsightsViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * The constructor lambda supplies the view model factory, and viewModels only calls it when the
 * model is first created.
 */
class GuidesHomeFragment(private val viewModelFactoryProducer: () -> ViewModelProvider.Factory) :
        CoreFragment<InsightsViewModel>() {

    private val binding by viewBinding(InsightBinding::bind)

    val viewModel: InsightsViewModel by viewModels(
            factoryProducer = { viewModelFactoryProducer() }
    )

    /**
     * Slides the search panel in from the top and the results list from the bottom, both at once.
     * The init block fills this set, and toggleSearch plays it on every visibility change.
     */
    private val transitionSet = TransitionSet()

    private val insightAdapter = GuideCategoryAdapter()

    private val searchAdapter = InsightListAdapter()

    /**
     * Holds the category of the insight whose card is open, so the matching category row can be
     * refreshed when the card reports back. It is cleared as soon as it is used.
     */
    private var pendingInsightId: String? = null

    /**
     * Read live from the view, so it changes the moment toggleSearch changes the panel's
     * visibility.
     */
    private val isSearchVisible: Boolean
        get() = binding.search.root.visibility == View.VISIBLE

    /**
     * Set in onCreate and first read by the category observer, which only starts after the view
     * exists.
     */
    private lateinit var insightTranslator: InsightTranslator

    init {
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER)
        transitionSet.addTransition(Slide(Gravity.TOP).addTarget(R.id.search))
        transitionSet.addTransition(Slide(Gravity.BOTTOM).addTarget(R.id.rvGuidesSearch))
    }

    /**
     * Closes the search panel and returns false only when the keyboard is hidden and the panel is
     * showing. If the keyboard is open, the panel is left alone and the method returns true.
     */
    override fun isBackEnabled(): Boolean {
        if (activity?.isImeVisible() != true && binding.search.root.isVisible) {
            toggleSearch()
            return false
        }
        return true
    }

    /**
     * Same condition as isBackEnabled but with the opposite sense: returns true only when the
     * press was used to close the search panel.
     */
    override fun interceptBackPress(): Boolean {
        if (activity?.isImeVisible() != true && binding.search.root.isVisible) {
            toggleSearch()
            return true
        }
        return false
    }

    private fun showInsight(insight: Insight) {
        AppLog.logger.verbose("OnInsight click $insight")
        showInsightCard(insight)
    }

    private fun shareInsight(insight: Insight) {
        AppLog.logger.verbose("OnInsight share $insight")
        shareInsightOrPlans(insight)
    }

    private fun showInsightCard(insight: Insight) {
        // A premium insight opened by a non-premium user shows the plan dialog instead. The
        // subscription is tied to resumeDisposable.
        if(!getAppState().isPremium && insight.premium) {
            val disposable = InfoDialog.newBuilder()
                    .setIcon(R.drawable.ic_lock_accent)
                    .setMessageRes(R.string.only_available_for_extended_plan_users)
                    .setSubtitleRes(R.string.choose_plan)
                    .setCancelTextRes(R.string.next_time)
                    .show(parentFragmentManager)
                    .getResult()
                    .doOnSuccess(::onUpgradeDialogResult)
                    .subscribe()
            resumeDisposable.add(disposable)
            return
        }
        onPremiumCheckPassed(insight)
    }

    /**
     * Same premium gate as showInsightCard, but a passing check exports the insight instead of
     * opening it, and the dialog result goes to onSharePlanResult.
     */
    private fun shareInsightOrPlans(insight: Insight) {
        if(!getAppState().isPremium && insight.premium) {
            val disposable = InfoDialog.newBuilder()
                    .setIcon(R.drawable.ic_lock_accent)
                    .setMessageRes(R.string.only_available_for_extended_plan_users)
                    .setSubtitleRes(R.string.choose_plan)
                    .setCancelTextRes(R.string.next_time)
                    .show(parentFragmentManager)
                    .getResult()
                    .doOnSuccess(::onSharePlanResult)
                    .subscribe()
            resumeDisposable.add(disposable)
            return
        }
        onExportPremiumCheckPassed(insight)
    }

    private fun onUpgradeDialogResult(result: Int?) {
        // 100: the user chose to see the plans
        if (result == 100) {
            activity?.let { PlansFragment.show(it, "guides") }
        }
    }

    private fun onSharePlanResult(result: Int?) {
        // 100: the user chose to see the plans
        if (result == 100) {
            activity?.let { PlansFragment.show(it, "guides") }
        }
    }

    /**
     * Whatever list is on screen when the card stream succeeds gets refreshed. Search shows it by
     * insight; otherwise the category row comes from categoryOrdinal of the uppercased pending
     * category. This subscription lives in createDisposable, unlike the plan dialogs, which use
     * resumeDisposable.
     */
    private fun onPremiumCheckPassed(insight: Insight) {
        pendingInsightId = insight.category

        InsightCardDialog.newInstance(insight).showIn(parentFragmentManager)
                .getInsightStream()
                .doOnSuccess {
                    if (isSearchVisible) {
                        searchAdapter.notifyInsightChanged(insight)
                    } else {
                        // Resetting inside let means one opened card refreshes its category row at
                        // most once.
                        pendingInsightId?.let {
                            pendingInsightId = null
                            insightAdapter.notifyItemChanged(viewModel.categoryOrdinal(it.uppercase()))
                        }
                    }
                }
                .subscribe()
                .also { createDisposable.add(it) }
    }

    private fun onExportPremiumCheckPassed(insight: Insight) {
        viewModel.exportInsight(requireContext(), insight)
    }

    /**
     * The first assignment flips the panel. The second reads the already flipped state, so the
     * results list ends up with the same visibility as the panel. beginDelayedTransition has to
     * run before both changes so they animate together.
     */
    private fun toggleSearch() {
        TransitionManager.beginDelayedTransition(binding.root, transitionSet)
        binding.search.root.visibility = if (isSearchVisible) View.GONE else View.VISIBLE
        binding.rvGuidesSearch.visibility = if (isSearchVisible) View.VISIBLE else View.GONE

        if (isSearchVisible) {
            binding.toolbar.btnSearch.setColorFilter(ContextCompat.getColor(binding.root.context, R.color.colorAccent))
            binding.search.etSearch.showSoftInput()
        } else {
            activity?.hideIme()
            // A color filter of 0 tints with a fully transparent color, which leaves the icon as
            // drawn instead of accent-colored.
            binding.toolbar.btnSearch.setColorFilter(0)
        }
    }

    /**
     * Called from calculateSpanCount. Each category label is a TextView inflated without attaching
     * it, captioned through insightTranslator. A click on a label smooth-scrolls the horizontal
     * list to that category's index.
     */
    @SuppressLint("CheckResult")
    private fun observeViewModel() {
        viewModel.getInsights().observe(viewLifecycleOwner, ::onInsightsLoaded)
        val layoutInflater = LayoutInflater.from(context)

        viewModel.getCategories().observe(viewLifecycleOwner) { categories ->
            val children = categories.mapIndexed { index, category ->

                val view = layoutInflater.inflate(R.layout.view_guide_category, binding.containerCategories, false) as TextView
                view.text = insightTranslator.translate(category)
                view.setOnClickListener {
                    binding.rvInsight.smoothScrollToPosition(index)
                }
                return@mapIndexed view
            }
            children.forEach(binding.containerCategories::addView)
        }

        viewModel.getSearchResults().observe(viewLifecycleOwner, ::setSearchResults)

        // Loading starts only after every observer above is attached.
        viewModel.loadInsights()
    }

    private fun setSearchResults(searchResults: List<Insight>) {
        searchAdapter.setInsights(searchResults)
    }

    private fun onInsightsLoaded(insights: List<Insight>) {
        insightAdapter.setInsights(insights)
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        insightTranslator = InsightTranslator(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_guides_home, container, false)
    }

    /**
     * GUIDE_ID defaults to 0, which means there is no request. The argument is removed right after
     * reading so a later resume does not reopen the card. The fetched insight goes through
     * showInsightCard, so the premium gate still applies, and the result is observed on the main
     * thread before the dialog is shown.
     */
    override fun onResume() {
        super.onResume()
        hideActionBar()
        val guideId = arguments?.getInt("GUIDE_ID", 0) ?: 0
        arguments?.remove("GUIDE_ID")
        if (guideId != 0) {
            viewModel.getInsightsByType(guideId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { showInsightCard(it) }
                    .subscribe()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.state.observe(viewLifecycleOwner, ::onInsightError)

        // The span count needs measured sizes, namely the visible height and rvInsight.top, so the
        // work waits for the next global layout.
        view.onNextGlobalLayout(::calculateSpanCount)
        // Only the bottom of the status and navigation bar insets is used, as bottom padding on
        // the horizontal list; top padding is forced to 0. The insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets ->
            val insetsCompat = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
            binding.rvInsight.updatePadding(top = 0, bottom = insetsCompat.bottom)
            windowInsets
        }

        binding.toolbar.btnBack.setOnClickListener { goBack() }
        binding.toolbar.btnSearch.setOnClickListener { toggleSearch() }

        // Every text change sends the full current query to viewModel.search, and the subscription
        // is disposed with createDisposable.
        val searchDisposable = binding.search.etSearch.textChanges().doOnNext { query ->
            viewModel.search(query.toString())
        }.subscribe()

        createDisposable.add(searchDisposable)

        binding.search.btnClear.setOnClickListener {
            binding.search.etSearch.setText("")
        }

        binding.rvInsight.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.rvInsight.adapter = insightAdapter

        binding.rvGuidesSearch.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvGuidesSearch.adapter = searchAdapter

        // Both adapters share showInsight and shareInsight, so premium gating works the same way
        // in the category list and in search. Likes bookmark directly, with no gate.
        insightAdapter.setCardClickListener(::showInsight)
        insightAdapter.setInfoClickListener(::shareInsight)
        insightAdapter.setLikeClickListener {
            AppLog.logger.verbose("OnInsight like $it")
            viewModel.bookmarkInsight(it)
        }
        // ChangeTransform is set for both the exit and the shared-element return before
        // GuidesListFragment opens with the horizontal list passed along.
        insightAdapter.setCategoryListener {

            AppLog.logger.verbose("On category click $it")
            activity?.let { activity ->
                sharedElementReturnTransition = ChangeTransform()
                exitTransition = ChangeTransform()
                GuidesListFragment.openGuides(activity, it, binding.rvInsight)
            }
        }
        searchAdapter.setItemClickListener(::showInsight)
        searchAdapter.setInfoClickListener(::shareInsight)
        searchAdapter.setLikeClickListener {
            AppLog.logger.verbose("OnInsight like $it")
            viewModel.bookmarkInsight(it)
        }
    }

    /**
     * EmptyHint shows the progress view, while EmptyError and Hint hide it. Any other message
     * leaves the progress view as it is.
     */
    private fun onInsightError(error: Message) {
        when (error) {
            is Message.EmptyError -> binding.viewProgress.root.isVisible = false
            is Message.EmptyHint -> binding.viewProgress.root.isVisible = true
            is Message.Hint -> binding.viewProgress.root.isVisible = false
            else -> Unit
        }
    }

    /**
     * Free height is the visible height minus 56 dp, the list's top and one short item, and it is
     * divided by 80 dp per row. For example, at density 3: 2000 − 168 − 300 − 250 = 1282, and 1282
     * / 240 gives 5 rows in integer division.
     */
    private fun calculateSpanCount() {

        val freeSpace = activity.visibleHeight() - (context?.dpToPx(56) ?: 0) - binding.rvInsight.top - resources.getDimensionPixelSize(R.dimen.guides_short_item_height)

        val itemCount = freeSpace / (context?.dpToPx(80) ?: 0)
        insightAdapter.spanCount = itemCount
        observeViewModel()
    }

    companion object {
        /**
         * Replaces the content of the container with a new instance tagged by the class's simple
         * name, and pushes that onto the back stack under the same tag. commitAllowingStateLoss
         * lets the commit go ahead even after state has been saved, at the risk of losing it.
         */
        fun launch(activity: FragmentActivity, args: Bundle = Bundle()) {
            val tag = GuidesHomeFragment::class.java.simpleName
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.replace(io.meltelor.core.R.id.container, GuidesHomeFragment::class.java, args, tag)
            transaction.addToBackStack(tag)
            transaction.commitAllowingStateLoss()
        }
    }
}
