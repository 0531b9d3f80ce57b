/*
 * Shows a dialog with two subscription plan cards, basic and premium, plus a paging carousel of
 * benefits that scrolls on its own, and starts a billing flow for whichever plan and period the
 * user picks. onCreate reads both PlanBundle arguments and subscribes to billing events.
 * onViewCreated wires every listener and then fills the cards, and onResume restarts the carousel
 * timer. A tap on a card goes through toggleSelectionGate, which decides between expand and
 * collapse; a delayed transition is started on the motion layout and the layout params are then
 * rewritten so the change animates. The click handlers, the purchase handler and expandLayout
 * share selectedPlan, the two toggle flags and currentBenefitPage.
 */
package io.meltelor.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.forEach
import androidx.core.view.get
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.billing.core.BillingManager
import app.billing.core.events.BillingEvent
import app.billing.core.events.BillingEventFailure
import app.billing.core.events.BillingEventSuccess
import com.syvania.core.ui.fragment.ObservableDialogFragment
import com.syvania.core.util.rx.RecyclerPageObservable
import com.syvania.core.util.rx.ViewLayoutObservable
import io.meltelor.R
import io.meltelor.billing.BillingRepository
import io.meltelor.billing.SkuFormatter
import io.meltelor.config.ConfigLoader
import io.meltelor.dialogs.InfoDialog
import io.meltelor.logging.LogCategory
import io.meltelor.logging.Logger
import io.meltelor.logging.metrics.DialogAnalytics
import io.meltelor.model.PlanBundle
import io.meltelor.view.adapter.BenefitsAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Typed on Unit: the close button, back press and a congratulations result of 100 each call
 * dismiss() and then emitValue(Unit).
 */
class PlansPopupFragment : ObservableDialogFragment<Unit>() {

    /**
     * The four purchasable combinations; the purchase handler maps each one to the month or year
     * plan of the matching PlanBundle. Switching a card to the other tier always resets the choice
     * to that tier's MONTH entry.
     */
    private enum class PlanType {
        BASIC_MONTH, BASIC_YEAR, PREMIUM_MONTH, PREMIUM_YEAR
    }

    /**
     * Created in onCreate, before onViewCreated hands it to the RecyclerView in bindListeners.
     */
    private lateinit var benefitsAdapter: BenefitsAdapter
    /**
     * Set in onCreate only when arguments are present, so the launch bundle must carry BASIC_PLAN;
     * bindPlanData reads it unconditionally.
     */
    private lateinit var basicPlan: PlanBundle
    private lateinit var premiumPlan: PlanBundle

    /**
     * Expanded flags for the two cards; toggleSelectionGate keeps at most one of them true.
     */
    private var basicToggled = false
    private var premiumToggled = false
    /**
     * Last page reported by the carousel's page observable; scrollToNextBenefit adds one to it to
     * pick the next target.
     */
    private var currentBenefitPage: Int = 0
    /**
     * Handle of the current interval timer, replaced by startAutoScroll and disposed when the user
     * touches the carousel.
     */
    private var autoScrollDisposable: Disposable? = null

    /**
     * One snap helper attached to the benefits list, so flings settle on a single page and page
     * indices line up with indicator dots.
     */
    private val snapHelper: PagerSnapHelper = PagerSnapHelper()
    /**
     * The default matches bindPlanData, which shows the basic card's selection icon and selects
     * its month button.
     */
    private var selectedPlan = PlanType.BASIC_MONTH

    /**
     * Bounds changes, fade-ins and fade-outs all run at the same time over 200 ms, so resizing
     * cards and views that appear or vanish animate together.
     */
    private val expandTransition = TransitionSet().apply {
        ordering = TransitionSet.ORDERING_TOGETHER
        addTransition(TransitionSet().apply {
            ordering = TransitionSet.ORDERING_TOGETHER
            addTransition(
                ChangeBounds()
            )
        })
        addTransition(
            Fade(Fade.IN)
        )
        addTransition(
            Fade(Fade.OUT)
        )
        duration = 200L
    }

    /**
     * Same parts as expandTransition; with ORDERING_TOGETHER the different order of the fades does
     * not change timing.
     */
    private val collapseTransition = TransitionSet().apply {
        ordering = TransitionSet.ORDERING_TOGETHER
        addTransition(TransitionSet().apply {
            ordering = TransitionSet.ORDERING_TOGETHER
            addTransition(
                ChangeBounds()
            )
        })
        addTransition(
            Fade(Fade.OUT)
        )
        addTransition(
            Fade(Fade.IN)
        )
        duration = 200L
    }

    /**
     * Returns a card to compact form: title, subtitle and features lose their end constraint, the
     * price intro replaces the month/year buttons, features are cut to three lines and the arrow
     * points down. Used on the card that loses focus and, through resizePlanCards, on both cards.
     */
    private fun collapseLayout(v: View) {
        val headlineParams =
            v.findViewById<TextView>(R.id.tvTitle).layoutParams as ConstraintLayout.LayoutParams
        // With the end constraint unset only the start constraint is left, so the text sits at the
        // start instead of centred.
        headlineParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
        // Assigning layoutParams back makes the view request a new layout, so the edited params
        // take effect.
        v.findViewById<TextView>(R.id.tvTitle).layoutParams = headlineParams

        val subHeadParams =
            v.findViewById<TextView>(R.id.tvSubTitle).layoutParams as ConstraintLayout.LayoutParams
        subHeadParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
        v.findViewById<TextView>(R.id.tvSubTitle).layoutParams = subHeadParams

        v.findViewById<TextView>(R.id.tvPriceIntro).visibility = View.VISIBLE
        v.findViewById<ConstraintLayout>(R.id.btnMonth).visibility = View.GONE
        v.findViewById<ConstraintLayout>(R.id.btnYear).visibility = View.GONE

        val featLP =
            v.findViewById<TextView>(R.id.tvFeatures).layoutParams as ConstraintLayout.LayoutParams
        featLP.endToEnd = ConstraintLayout.LayoutParams.UNSET
        v.findViewById<TextView>(R.id.tvFeatures).layoutParams = featLP

        // Height is three line slots, each the font's recommended line spacing plus the
        // plans_features_linespacing dimension; for example 40 px + 8 px gives 144 px, and
        // anything past the third line is clipped.
        v.findViewById<TextView>(R.id.tvFeatures).height =
            3 * (v.findViewById<TextView>(R.id.tvFeatures)
                .let { tv ->
                    tv.paint.getFontMetricsInt(null) + resources.getDimension(R.dimen.plans_features_linespacing).toInt()
                })

        v.findViewById<TextView>(R.id.tvFeatures).gravity = Gravity.START

        v.findViewById<ImageView>(R.id.ivArrow).setImageResource(R.drawable.ic_arrow_down_black_24dp)
    }

    /**
     * Reverse of collapseLayout for the card being opened: centred texts, features tall enough for
     * every entry in planBundle.features, month/year buttons shown and the button matching
     * selectedPlan selected. Callers set selectedPlan first.
     */
    private fun expandLayout(v: View, planBundle: PlanBundle) {

        val headlineParams =
            v.findViewById<TextView>(R.id.tvTitle).layoutParams as ConstraintLayout.LayoutParams
        // 0 equals ConstraintLayout.LayoutParams.PARENT_ID, so the title is constrained to both
        // parent edges and centres.
        headlineParams.endToEnd = 0
        v.findViewById<TextView>(R.id.tvTitle).layoutParams = headlineParams

        val subHeadParams =
            v.findViewById<TextView>(R.id.tvSubTitle).layoutParams as ConstraintLayout.LayoutParams
        subHeadParams.endToEnd = 0
        v.findViewById<TextView>(R.id.tvSubTitle).layoutParams = subHeadParams

        val featLP =
            v.findViewById<TextView>(R.id.tvFeatures).layoutParams as ConstraintLayout.LayoutParams
        featLP.endToEnd = 0
        v.findViewById<TextView>(R.id.tvFeatures).layoutParams = featLP

        // One line slot per entry in the plan's string array; with 5 entries and a 48 px slot the
        // features view becomes 240 px tall.
        v.findViewById<TextView>(R.id.tvFeatures).height =
            (getFeatureCount(requireContext(), planBundle.features)) * (v.findViewById<TextView>(R.id.tvFeatures)
                .let { tv ->
                    tv.paint.getFontMetricsInt(null) + v.resources.getDimension(R.dimen.plans_features_linespacing).toInt()
                })

        v.findViewById<ConstraintLayout>(R.id.btnMonth).visibility = View.VISIBLE
        v.findViewById<ConstraintLayout>(R.id.btnYear).visibility = View.VISIBLE
        v.findViewById<TextView>(R.id.tvPriceIntro).visibility = View.GONE

        v.findViewById<TextView>(R.id.tvFeatures).gravity = Gravity.CENTER_HORIZONTAL
        v.findViewById<ImageView>(R.id.ivArrow).setImageResource(R.drawable.ic_arrow_up_black_24dp)

        // Clears all four month/year buttons on both cards, so only the button chosen by the when
        // below ends up selected.
        clearButtonSelection()
        when (selectedPlan) {
            PlanType.BASIC_MONTH, PlanType.PREMIUM_MONTH -> {
                v.findViewById<ConstraintLayout>(R.id.btnMonth).isSelected = true
            }
            PlanType.BASIC_YEAR, PlanType.PREMIUM_YEAR -> {
                v.findViewById<ConstraintLayout>(R.id.btnYear).isSelected = true
            }
        }
    }

    /**
     * Joins the string array entries, each followed by a newline. With limit > 0 only the first
     * limit entries are kept and "..." is appended: [a, b, c, d] with limit 2 gives "a\nb\n...".
     * With the default 0 every entry is kept, so the text ends in a newline, and an empty array
     * gives "".
     */
    private fun formatFeatures(context: Context, @ArrayRes feat: Int, limit: Int = 0): String {
        val listBuilder: StringBuilder = StringBuilder()
        context.resources.getStringArray(feat).asIterable().let { featuresList ->
            if (limit > 0) {
                featuresList.take(limit).forEach {
                    listBuilder.append(it)
                    listBuilder.appendLine()
                }
                listBuilder.append("...")
            } else {
                featuresList.forEach {
                    listBuilder.append(it)
                    listBuilder.appendLine()
                }
            }

        }
        return listBuilder.toString()
    }

    /**
     * Entry count of the string array, used by expandLayout as the number of feature lines.
     */
    private fun getFeatureCount(context: Context, @ArrayRes feat: Int): Int =
        context.resources.getStringArray(feat).size

    /**
     * Wires the carousel, the page dots, both transition end listeners and every click handler. It
     * calls requireView(), so it may only run after the view exists, as from onViewCreated.
     */
    private fun bindListeners() {
        this.requireView().findViewById<RecyclerView>(R.id.rvBenefits).apply {
            adapter = benefitsAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            snapHelper.attachToRecyclerView(this)
            // Each page change stores the index and moves the selected state to the dot with the
            // same index; the indicator needs at least as many children as the adapter has items,
            // or get(page) throws IndexOutOfBoundsException.
            RecyclerPageObservable.pageChanges(this)
                .map { it }
                .doOnNext { page ->
                    currentBenefitPage = page
                    this@PlansPopupFragment.requireView().findViewById<LinearLayout>(R.id.positionIndicator).forEach { it.isSelected = false }

                    this@PlansPopupFragment.requireView().findViewById<LinearLayout>(R.id.positionIndicator)[page].isSelected = true
                }
                .subscribe()
                .let { createDisposable.add(it) }

            // A finger down stops the auto-scroll timer so it does not pull the list away from the
            // user; returning false lets the RecyclerView still handle the swipe. The timer only
            // comes back through startAutoScroll.
            setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        autoScrollDisposable?.dispose()
                    }
                    return false
                }
            })

        }


        // Page 0 is showing before any page change is emitted, so its dot is selected up front.
        this.requireView().findViewById<LinearLayout>(R.id.positionIndicator)[0].apply {
            isSelected = true
        }

        // When an expand animation ends: scroll the outer view down by 500 px, advance the
        // carousel one page and restart the timer. The view?. guard makes this a no-op once the
        // view is gone.
        expandTransition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {}
            override fun onTransitionEnd(transition: Transition) {
                view?.findViewById<NestedScrollView>(R.id.scrollView)?.let { scrollView ->
                    scrollView.smoothScrollBy(0, 500)
                    scrollToNextBenefit()
                    startAutoScroll()
                }
            }

            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}
        })

        // Same follow-up as after expanding, also used after the more-info toggle, which animates
        // with collapseTransition.
        collapseTransition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {}
            override fun onTransitionEnd(transition: Transition) {
                view?.findViewById<NestedScrollView>(R.id.scrollView)?.let { scrollView ->
                    scrollView.smoothScrollBy(0, 500)
                    scrollToNextBenefit()
                    startAutoScroll()
                }
            }

            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}
        })

        // Basic card tap. When toggleSelectionGate reports a collapse, both cards animate back to
        // their equal compact state and nothing else runs. Otherwise the basic card expands and
        // the premium card collapses.
        requireView().findViewById<View>(R.id.cvBasicPlan).setOnClickListener { v ->
            if (!toggleSelectionGate(v)) {
                TransitionManager.beginDelayedTransition(
                    requireView().findViewById<MotionLayout>(R.id.motionLayout),
                    collapseTransition
                )
                resizePlanCards()
                return@setOnClickListener
            }

            // Only a switch from premium moves the selection icon and resets to BASIC_MONTH; the
            // premium intro text goes back to its monthly price because it may still show the
            // yearly one. A basic selection made earlier is kept.
            when (selectedPlan) {
                PlanType.PREMIUM_MONTH, PlanType.PREMIUM_YEAR -> {
                    requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<ImageView>(R.id.ivSelection).visibility =
                        View.GONE
                    requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<ImageView>(R.id.ivSelection).visibility =
                        View.VISIBLE
                    selectedPlan = PlanType.BASIC_MONTH
                    requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<TextView>(R.id.tvPriceIntro).text =
                        premiumPlan.monthPlan.price.let {
                            it + "/\n" + getString(R.string.month)
                        }
                }
            }

            // Must come before the layout edits below so the transition records the start state
            // and animates into the new one.
            TransitionManager.beginDelayedTransition(
                requireView().findViewById<MotionLayout>(
                    R.id.motionLayout
                ),
                expandTransition
            )

            // Closes the more-info panel; updateMoreInfo returns at once if it is already closed.
            updateMoreInfo(false)
            collapseLayout(requireView().findViewById<View>(R.id.cvPremiumPlan))

            // 4 dp here versus 8 dp in resizePlanCards, tightening spacing while a card is open.
            requireView().findViewById<LinearLayout>(R.id.positionIndicator).apply {
                val margins = layoutParams as ConstraintLayout.LayoutParams
                margins.topMargin = dpToPx(4)
                layoutParams = margins
            }

            // The opened card wraps its content; it is also the only place that sets CHAIN_SPREAD.
            requireView().findViewById<View>(R.id.cvBasicPlan).apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                params.topMargin = dpToPx(4)
                params.bottomMargin = dpToPx(4)
                params.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
                layoutParams = params
            }

            // The other card gets a MATCH_CONSTRAINT height with a 0.1 percent factor.
            requireView().findViewById<View>(R.id.cvPremiumPlan).apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.matchConstraintPercentHeight = 0.1f
                params.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                params.topMargin = dpToPx(4)
                params.bottomMargin = dpToPx(4)
                layoutParams = params
            }

            // Pins the selection icon's top and end to the chosen button; after the reset above
            // the else branch can only mean BASIC_YEAR.
            v.findViewById<ImageView>(R.id.ivSelection).apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                if (selectedPlan == PlanType.BASIC_MONTH) {
                    params.topToTop = R.id.btnMonth
                    params.endToEnd = R.id.btnMonth
                } else {
                    params.topToTop = R.id.btnYear
                    params.endToEnd = R.id.btnYear
                }
                layoutParams = params
            }

            // Runs last so the month/year highlight reflects the selectedPlan value settled above.
            expandLayout(v, basicPlan)
        }

        // Premium card tap, mirroring the basic handler with the roles of the two cards swapped.
        requireView().findViewById<View>(R.id.cvPremiumPlan).setOnClickListener { v ->

            if (!toggleSelectionGate(v)) {
                TransitionManager.beginDelayedTransition(
                    requireView().findViewById<MotionLayout>(R.id.motionLayout),
                    collapseTransition
                )
                resizePlanCards()
                return@setOnClickListener
            }

            when (selectedPlan) {
                PlanType.BASIC_MONTH, PlanType.BASIC_YEAR -> {
                    requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<ImageView>(R.id.ivSelection).visibility =
                        View.VISIBLE
                    requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<ImageView>(R.id.ivSelection).visibility =
                        View.GONE
                    // Switching tiers starts at the monthly option, and the basic card's intro
                    // text goes back to its monthly price.
                    selectedPlan = PlanType.PREMIUM_MONTH
                    requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<TextView>(R.id.tvPriceIntro).text =
                        basicPlan.monthPlan.let {
                            it.price + "/\n" + getString(R.string.month)
                        }
                }
            }

            TransitionManager.beginDelayedTransition(
                requireView().findViewById<MotionLayout>(
                    R.id.motionLayout
                ),
                expandTransition
            )

            updateMoreInfo(false)
            collapseLayout(requireView().findViewById<View>(R.id.cvBasicPlan))

            requireView().findViewById<LinearLayout>(R.id.positionIndicator).apply {
                val margins = layoutParams as ConstraintLayout.LayoutParams
                margins.topMargin = dpToPx(4)
                layoutParams = margins
            }

            // Here the basic card takes the percent height and the premium card wraps its content.
            requireView().findViewById<View>(R.id.cvBasicPlan).apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.matchConstraintPercentHeight = 0.1f
                params.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                params.topMargin = dpToPx(4)
                params.bottomMargin = dpToPx(4)
                layoutParams = params
            }

            requireView().findViewById<View>(R.id.cvPremiumPlan).apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                params.topMargin = dpToPx(4)
                params.bottomMargin = dpToPx(4)
                layoutParams = params
            }

            // Selection icon follows the premium choice; the else branch is PREMIUM_YEAR.
            v.findViewById<ImageView>(R.id.ivSelection).apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                if (selectedPlan == PlanType.PREMIUM_MONTH) {
                    params.topToTop = R.id.btnMonth
                    params.endToEnd = R.id.btnMonth
                } else {
                    params.topToTop = R.id.btnYear
                    params.endToEnd = R.id.btnYear
                }
                layoutParams = params
            }

            expandLayout(v, premiumPlan)
        }

        // Flips the panel relative to the button's current selected state; the change animates
        // with collapseTransition.
        requireView().findViewById<TextView>(R.id.btnMoreInfo).setOnClickListener {
            TransitionManager.beginDelayedTransition(
                requireView().findViewById<MotionLayout>(
                    R.id.motionLayout
                ), collapseTransition
            )

            updateMoreInfo(!it.isSelected)
        }
        // Tapping the panel text always closes it.
        requireView().findViewById<TextView>(R.id.tvMoreInfo).setOnClickListener {
            TransitionManager.beginDelayedTransition(
                requireView().findViewById<MotionLayout>(
                    R.id.motionLayout
                ), collapseTransition
            )
            updateMoreInfo(false)
        }

        // Buying first checks purchase availability and reads the result synchronously.
        // onErrorReturnItem maps any error, the 200 ms timeout included, to false, and false shows
        // a "not available" dialog instead of starting billing.
        requireView().findViewById<TextView>(R.id.btnPurchase).setOnClickListener {
                val isPurchaseAvailable: Boolean =
                    ConfigLoader.purchasesAvailable().timeout(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).onErrorReturnItem(false).blockingGet()
                if (!isPurchaseAvailable) {
                    // The dialog is skipped when the fragment has no fragment manager.
                    this@PlansPopupFragment.fragmentManager?.let {
                        InfoDialog.create()
                            .messageRes(R.string.not_available_right_now)
                            .positiveButton(R.string.ok)
                            .show(it)
                    }
                    return@setOnClickListener
                }

                // Exhaustive over PlanType, so a new enum value must be added here for the code to
                // compile.
                val billingPlan = when (selectedPlan) {
                    PlanType.BASIC_MONTH -> basicPlan.monthPlan
                    PlanType.BASIC_YEAR -> basicPlan.yearPlan
                    PlanType.PREMIUM_MONTH -> premiumPlan.monthPlan
                    PlanType.PREMIUM_YEAR -> premiumPlan.yearPlan
                }

                // Success and error are only logged here; the purchase outcome arrives through the
                // billing event stream subscribed in onCreate, which calls onBillingEvent.
                BillingManager.getInstance().launchBillingFlow(requireActivity(), billingPlan.sku)
                    .doOnSuccess { json -> Logger.info(LogCategory.APP, "On billing flow complete on $json") }
                    .doOnError { Logger.error(LogCategory.APP, "Error on subscription flow", it) }
                    .subscribe()
                    .let { resumeDisposable.add(it) }

        }

        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            dismiss()
            emitValue(Unit)
        }

        // Syncs purchases and, once the sync completes, shows a "restore complete" dialog; the
        // subscription is kept in resumeDisposable.
        requireView().findViewById<TextView>(R.id.btnRestore).setOnClickListener {
            BillingRepository.getInstance().syncPurchases().doOnComplete {
                this@PlansPopupFragment.fragmentManager?.let {
                    InfoDialog.create()
                        .titleRes(R.string.restore_complete)
                        .positiveButton(R.string.ok)
                        .show(it)
                }
            }.subscribe()
            .let { resumeDisposable.add(it) }
        }
    }

    /**
     * A success event syncs purchases and then congratulates with the event's sku; a failure logs
     * its error code, and any other event type is logged as "other".
     */
    private fun onBillingEvent(event: BillingEvent) {
        Logger.verbose(LogCategory.SUBS, "OnBillingEvent")
        when (event) {
            is BillingEventSuccess -> BillingRepository.getInstance().syncPurchases().doOnComplete {
                showPurchaseCongratulations(event.sku)
            }.subscribe()
            is BillingEventFailure -> DialogAnalytics.logBillingError(event.errorCode)
            else -> DialogAnalytics.logBillingError("other")
        }
    }

    /**
     * A sku containing "inapp" picks the one-time purchase message, any other the subscription
     * message, each filled with SkuFormatter.planName. With no context attached nothing is shown.
     */
    private fun showPurchaseCongratulations(sku: String) {
        context?.let { context ->
            val congrats = if (sku.contains("inapp")) {
                context.getString(R.string.intapp_congratulations, SkuFormatter.planName(context, sku))
            } else {
                context.getString(
                    R.string.subscription_congratulations,
                    SkuFormatter.planName(context, sku)
                )
            }

            InfoDialog.create()
                .message(congrats)
                .positiveButton(R.string.ok)
                .iconRes(R.drawable.ic_meltelor_logo)
                .titleRes(R.string.congratulations)
                .show(this@PlansPopupFragment.requireFragmentManager())
                .results()
                .doOnSuccess {
                    // result code 100 closes the popup
                    if (it == 100) {
                        // Result 100 closes the plans dialog too, in the same dismiss-then-emit
                        // order as the close button.
                        this@PlansPopupFragment.dismiss()
                        emitValue(Unit)
                    }
                }
                .ignoreElement()
                .doOnError { Logger.error(LogCategory.BILLING, "Error on show Congratulation message", it) }
                .subscribe()
        }
    }

    /**
     * Collapse path for both cards: wrap-content heights, 8 dp margins, indicator margin back to 8
     * dp, selection icons back to the parent's top-end corner, and both cards compact through
     * collapseLayout.
     */
    private fun resizePlanCards() {
        requireView().findViewById<LinearLayout>(R.id.positionIndicator).apply {
            val margins = layoutParams as ConstraintLayout.LayoutParams
            margins.topMargin = dpToPx(8)
            layoutParams = margins
        }

        requireView().findViewById<View>(R.id.cvBasicPlan).apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            params.topMargin = dpToPx(8)
            params.bottomMargin = dpToPx(8)
            layoutParams = params
        }

        requireView().findViewById<View>(R.id.cvPremiumPlan).apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            params.topMargin = dpToPx(8)
            params.bottomMargin = dpToPx(8)
            layoutParams = params
        }

        listOf(
            requireView().findViewById<View>(R.id.cvBasicPlan),
            requireView().findViewById<View>(R.id.cvPremiumPlan)
        ).forEach { v ->
            v.findViewById<ImageView>(R.id.ivSelection).apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                // PARENT_ID undoes the pinning to btnMonth or btnYear made while a card was open.
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams = params
            }
        }

        collapseLayout(requireView().findViewById<View>(R.id.cvBasicPlan))
        collapseLayout(requireView().findViewById<View>(R.id.cvPremiumPlan))
    }

    /**
     * Unselects the month and year buttons of both cards; every caller then selects exactly one.
     */
    private fun clearButtonSelection() {
        requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<ConstraintLayout>(R.id.btnMonth).apply {
            isSelected = false
        }
        requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<ConstraintLayout>(R.id.btnYear).apply {
            isSelected = false
        }
        requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<ConstraintLayout>(R.id.btnMonth).apply {
            isSelected = false
        }
        requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<ConstraintLayout>(R.id.btnYear).apply {
            isSelected = false
        }
    }

   /**
    * Starts the carousel timer: on the main thread, first tick after 2 s and then every 6 s, so a
    * timer started at 0 s advances the carousel at 2 s, 8 s and 14 s.
    */
   private fun startAutoScroll() {
       // The old handle is taken out of resumeDisposable before the new timer is stored, so
       // repeated starts from onResume and transition ends leave only the new handle tracked.
       autoScrollDisposable?.let { resumeDisposable.remove(it) }
       autoScrollDisposable = Observable.interval(
                2, 6,
                TimeUnit.SECONDS,
                AndroidSchedulers.mainThread()
        ).doOnNext {
            scrollToNextBenefit()
        }.subscribe()
           .also { resumeDisposable.add(it) }
    }

    /**
     * Moves one page forward and wraps to the start: with 4 items, page 3 gives 3 + 1 >= 4 and
     * scrolls to 0, while page 1 scrolls to 2. With no items the test also holds and the target is
     * 0.
     */
    private fun scrollToNextBenefit() {
        if (currentBenefitPage + 1 >= benefitsAdapter.itemCount) {
            requireView().findViewById<RecyclerView>(R.id.rvBenefits).smoothScrollToPosition(0)
            return
        }
        requireView().findViewById<RecyclerView>(R.id.rvBenefits).smoothScrollToPosition(currentBenefitPage + 1)
    }

    /**
     * Fills both cards from the plan bundles, sets the initial BASIC_MONTH selection, attaches the
     * four month/year button handlers and sizes the carousel once the layout has been measured.
     */
    @SuppressLint("SetTextI18n")
    private fun bindPlanData() {
        requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<ImageView>(R.id.ivSelection).visibility =
            View.VISIBLE
        requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<ImageView>(R.id.ivSelection).visibility =
            View.GONE

        requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<TextView>(R.id.tvTitle)
            .text = basicPlan.title
        requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<TextView>(R.id.tvTitle)
            .text = premiumPlan.title

        requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<TextView>(R.id.tvSubTitle)
            .text = basicPlan.subtitle

        requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<TextView>(R.id.tvSubTitle)
            .text = premiumPlan.subtitle

        // Button labels are "<month>\n<price>"; the year label uses the plural resource for the
        // quantity 12.
        requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<TextView>(R.id.tvMonthPrice)
            .text = getString(R.string.month) + '\n' + basicPlan.monthPlan.price
        requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<TextView>(R.id.tvYearPrice)
            .text = resources.getQuantityString(R.plurals.month, 12) + '\n' + basicPlan.yearPlan.price

        requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<TextView>(R.id.tvYearProposalInfo).text =
            basicPlan.yearProposalInfo

        requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<TextView>(R.id.tvMonthPrice)
            .text = getString(R.string.month) + '\n' + premiumPlan.monthPlan.price
        requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<TextView>(R.id.tvYearPrice)
            .text = resources.getQuantityString(R.plurals.month, 12) + '\n' + premiumPlan.yearPlan.price
        requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<TextView>(R.id.tvYearProposalInfo).text =
            premiumPlan.yearProposalInfo

        // Compact-card intro, "<price>/\n<month>", rewritten by the month/year handlers and by
        // tier switches.
        requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<TextView>(R.id.tvPriceIntro).text =
            basicPlan.monthPlan.price + "/\n" + getString(R.string.month)

        requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<TextView>(R.id.tvPriceIntro).text =
            premiumPlan.monthPlan.price + "/\n" + getString(R.string.month)

        requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<TextView>(R.id.tvFeatures)
            .apply { text = formatFeatures(requireContext(), basicPlan.features) }

        requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<TextView>(R.id.tvFeatures)
            .apply { text = formatFeatures(requireContext(), premiumPlan.features) }

        // Starting height is the same three-line slot as in collapseLayout, since both cards begin
        // collapsed.
        requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<TextView>(R.id.tvFeatures).height =
            3 * (requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<TextView>(R.id.tvFeatures)
                .let { tv ->
                    tv.paint.getFontMetricsInt(null) + resources.getDimension(R.dimen.plans_features_linespacing).toInt()
                })

        requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<TextView>(R.id.tvFeatures).height =
            3 * (requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<TextView>(R.id.tvFeatures)
                .let { tv ->
                    tv.paint.getFontMetricsInt(null) + resources.getDimension(R.dimen.plans_features_linespacing).toInt()
                })

        // Each period button clears all four buttons, records its PlanType, pins its card's
        // selection icon to itself and updates the intro price.
        requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<ConstraintLayout>(R.id.btnMonth)
            .setOnClickListener {
                clearButtonSelection()
                selectedPlan = PlanType.BASIC_MONTH
                requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<ImageView>(R.id.ivSelection)
                    .apply {
                        val params = layoutParams as ConstraintLayout.LayoutParams
                        params.topToTop = R.id.btnMonth
                        params.endToEnd = R.id.btnMonth
                        layoutParams = params
                    }
                requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<TextView>(R.id.tvPriceIntro).text =
                    basicPlan.monthPlan.price + "/\n" + getString(R.string.month)

                // clearButtonSelection has just set this button to false, so the flip always
                // leaves it selected.
                it.isSelected = !it.isSelected
            }

        requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<ConstraintLayout>(R.id.btnYear)
            .setOnClickListener {
                clearButtonSelection()
                selectedPlan = PlanType.BASIC_YEAR
                requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<ImageView>(R.id.ivSelection)
                    .apply {
                        val params = layoutParams as ConstraintLayout.LayoutParams
                        params.topToTop = R.id.btnYear
                        params.endToEnd = R.id.btnYear
                        layoutParams = params
                    }
                requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<TextView>(R.id.tvPriceIntro).text =
                    basicPlan.yearPlan.price + "/\n" + getString(R.string.year)
                it.isSelected = !it.isSelected
            }

        requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<ConstraintLayout>(R.id.btnMonth)
            .setOnClickListener {
                clearButtonSelection()
                selectedPlan = PlanType.PREMIUM_MONTH
                requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<ImageView>(R.id.ivSelection)
                    .apply {
                        val params = layoutParams as ConstraintLayout.LayoutParams
                        params.topToTop = R.id.btnMonth
                        params.endToEnd = R.id.btnMonth
                        layoutParams = params
                    }
                requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<TextView>(R.id.tvPriceIntro).text =
                    premiumPlan.monthPlan.price + "/\n" + getString(R.string.month)
                it.isSelected = !it.isSelected
            }

        requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<ConstraintLayout>(R.id.btnYear)
            .setOnClickListener {
                clearButtonSelection()
                selectedPlan = PlanType.PREMIUM_YEAR
                requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<ImageView>(R.id.ivSelection)
                    .apply {
                        val params = layoutParams as ConstraintLayout.LayoutParams
                        params.topToTop = R.id.btnYear
                        params.endToEnd = R.id.btnYear
                        layoutParams = params
                    }
                requireView().findViewById<View>(R.id.cvPremiumPlan).findViewById<TextView>(R.id.tvPriceIntro).text =
                    premiumPlan.yearPlan.price + "/\n" + getString(R.string.year)
                it.isSelected = !it.isSelected
            }

        // Initial highlight matching the BASIC_MONTH default of selectedPlan.
        requireView().findViewById<View>(R.id.cvBasicPlan).findViewById<ConstraintLayout>(R.id.btnMonth).apply {
            isSelected = true
        }

        // After the motion layout's first measure the carousel gets a quarter of its height; a
        // 1600 px layout gives a 400 px list.
        ViewLayoutObservable.measured(requireView().findViewById<MotionLayout>(R.id.motionLayout))
            .doOnSuccess { measuredView ->
                val measuredHeight = measuredView.measuredHeight
                requireView().findViewById<RecyclerView>(R.id.rvBenefits).apply {
                    val params = layoutParams as ConstraintLayout.LayoutParams
                    params.height = (measuredHeight * 0.25f).toInt()
                    layoutParams = params
                }
            }
            .subscribe()
    }

    /**
     * Scales by screen density and truncates; at density 2.75, 4 dp is 11 px and 8 dp is 22 px.
     */
    private fun dpToPx(dp: Int) = (dp * resources.displayMetrics.density).toInt()

    /**
     * Opens or closes the more-info panel; the early return makes repeated calls with the same
     * state do nothing, which the card handlers rely on when they pass false.
     */
    private fun updateMoreInfo(selected: Boolean) {
        if (requireView().findViewById<TextView>(R.id.btnMoreInfo).isSelected == selected) return

        requireView().findViewById<TextView>(R.id.btnMoreInfo).apply {
            isSelected = selected
        }

        requireView().findViewById<TextView>(R.id.tvMoreInfo).visibility = if (
            requireView().findViewById<TextView>(R.id.btnMoreInfo).isSelected
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }

        requireView().findViewById<TextView>(R.id.btnMoreInfo).isSelected

        // The label follows the panel's new visibility: "less info" while it is open, "more info"
        // while it is closed.
        if (requireView().findViewById<TextView>(R.id.tvMoreInfo).visibility == View.VISIBLE) {
            requireView().findViewById<TextView>(R.id.btnMoreInfo).setText(R.string.less_info)
        } else {
            requireView().findViewById<TextView>(R.id.btnMoreInfo).setText(R.string.more_info)
        }
    }

    /**
     * Toggles the expanded state of the tapped plan card.
     * Returns true when the card becomes expanded, false when it collapses
     * or when the view is not one of the plan cards.
     */
    private fun toggleSelectionGate(v: View): Boolean {
        // Comparison is by view identity. Opening one card clears the other's flag: with basic
        // open, a premium tap sets basic false and premium true and returns true; a second premium
        // tap returns false.
        return when (v) {
            requireView().findViewById<View>(R.id.cvBasicPlan) -> {
                if (basicToggled) {
                    basicToggled = false
                } else {
                    premiumToggled = false
                    basicToggled = true
                }

                basicToggled
            }
            requireView().findViewById<View>(R.id.cvPremiumPlan) -> {
                if (premiumToggled) {
                    premiumToggled = false
                } else {
                    basicToggled = false
                    premiumToggled = true
                }

                premiumToggled
            }
            else -> {
                false
            }
        }
    }

    /**
     * Uses the frameless dialog style with the slide animation, then builds the adapter and reads
     * both plans before any view code can touch them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CleanDialogTheme_SlideUpDown)

        benefitsAdapter = BenefitsAdapter()
        arguments?.let {
            // Both entries must be present; a missing key returns null and the non-null cast
            // fails.
            this.basicPlan = it.getParcelable<Parcelable>("BASIC_PLAN") as PlanBundle
            this.premiumPlan = it.getParcelable<Parcelable>("PREMIUM_PLAN") as PlanBundle
        }

        // Billing results are handled by onBillingEvent for as long as this subscription stays in
        // createDisposable.
        BillingManager.getInstance().billingEvents().doOnNext { onBillingEvent(it) }
        .doOnDispose { Logger.debug(LogCategory.APP, "BillingEventObservable disposed") }
        .subscribe()
        .let { createDisposable.add(it) }
    }

    /**
     * Inflates without attaching; the container only supplies layout params.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_plans_popup, container, false)

    /**
     * Restarts the carousel timer on every resume, including after a touch stopped it.
     */
    override fun onResume() {
        super.onResume()
        startAutoScroll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Listeners are bound first, then data; both call requireView(), so the view must exist by
     * now.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        bindPlanData()
    }

    /**
     * Back closes the dialog and notifies observers, just as the close button does.
     */
    override fun onBackPress(): Boolean {
        dismiss()
        emitValue(Unit)
        return false
    }

    /**
     * The launcher builds a new fragment with the options bundle as its arguments, so callers must
     * put BASIC_PLAN and PREMIUM_PLAN parcelables in that bundle.
     */
    companion object :
        ObservableDialogFragment.DialogLauncher<PlansPopupFragment>({ PlansPopupFragment().apply { arguments = it } }) {
        override fun show(activity: FragmentActivity, options: Bundle): PlansPopupFragment =
            super.show(activity, options)
    }
}
