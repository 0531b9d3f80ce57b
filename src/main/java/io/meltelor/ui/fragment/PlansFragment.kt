/*
 * Shows a paywall where the user picks one of two tiers (basic or premium) and one of two billing
 * periods, then starts a purchase for that pair. Product data arrives through the view model's
 * products LiveData. Until its first emission the progress view stays visible, and the tier and
 * continue handlers and updatePrices return early while it does, because basicPlan and premiumPlan
 * are only assigned there. selectedPlanType and selectedPeriod hold the shared selection, and each
 * change goes through updatePrices, which rewrites every price text and collapses the more-info
 * panel. A completed purchase reported by BillingManager opens a congratulations dialog whose OK
 * result closes the screen through onClose.
 */
package io.meltelor.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.animation.ObjectAnimator

import extensions.blockingGetWithTimeout
import extensions.setNavigationBarColor
import extensions.setStatusBar

import androidx.annotation.ArrayRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import app.analytics.AppEvents
import app.billing.BillingManager
import app.billing.PlanTitles
import app.billing2.PurchaseManager
import app.log3.AppLog
import app.log3.LogCategory
import app.remote.RemoteConfigFlags
import app.ui2.getAppState
import app.utils.viewBinding
import app.viewmodel3.SubscriptionPlansViewModel

import funnels.OnBoardingPurchaseFunnel

import io.meltelor.R
import io.meltelor.activities.BaseAdActivity
import io.meltelor.activities.MainActivity
import io.meltelor.activities.SplashActivity
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.create.ui.activity.CreatorActivity
import app.ui.binding.SubscriptionPlanBinding
import io.meltelor.dialogs.InfoDialog
import io.meltelor.model.PlanBundle

import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * The factory producer is only invoked when the view model is first requested. onClose receives
 * the host activity and is called by the close and choose-later buttons and by the congratulations
 * dialog.
 */
class PlansFragment(
    private val viewModelFactoryProducer: () -> ViewModelProvider.Factory,
    private val onClose: (FragmentActivity) -> Unit
) : CoreFragment<SubscriptionPlansViewModel>() {

    /**
     * The binding is read through the binding property below, so it is only valid between
     * onViewCreated and the destruction of the view.
     */
    private val bindingDelegate = viewBinding(SubscriptionPlanBinding::bind)

    private val viewModelDelegate = viewModels<SubscriptionPlansViewModel> { viewModelFactoryProducer() }

    /**
     * Read once in onCreate. If either flag is true, the trial layout is used: the hot label and
     * the big continue button are shown, and the description and label are hidden.
     */
    private var monthlyTrialEligible = false
    private var yearlyTrialEligible = false

    private enum class PlanType {
        BASIC,
        PREMIUM,
    }

    /**
     * Accessing either plan before the products LiveData emits throws, which is why the handlers
     * and updatePrices check the progress view first.
     */
    private lateinit var basicPlan: PlanBundle
    private lateinit var premiumPlan: PlanBundle

    /**
     * Kept so onPause can stop the endless scroll and onResume can cancel a previous animator
     * before it starts a new one.
     */
    private var priceAnimator: ObjectAnimator? = null

    /**
     * Used only to launch the purchase flow from the continue button.
     */
    private val billingClient: PurchaseManager = PurchaseManager.getInstance()

    /**
     * Used only by the restore button to refresh billing.
     */
    private val purchaseManager = BillingManager.getInstance()

    private var selectedPlanType = PlanType.BASIC

    // 2 - monthly, 1 - yearly
    private var selectedPeriod = 2

    /**
     * True only when the host is SplashActivity, so back handling there differs from other hosts.
     */
    override fun interceptBackPress() = activity is SplashActivity

    override fun isBackEnabled() = activity is SplashActivity

    /**
     * Only when hosted by MainActivity: hides the action bar and recolors the status and
     * navigation bars. onDetach resets the status bar.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        (activity as? MainActivity)?.let {
            hideActionBar()
            requireActivity().setStatusBar()
            it.setNavigationBarColor(ContextCompat.getColor(context, R.color.colorPrimaryNew))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        monthlyTrialEligible = requireActivity().getAppState().isMonthlyTrialEligible()
        yearlyTrialEligible = requireActivity().getAppState().isYearlyTrialEligible()

        // Lives in createDisposable rather than a view-scoped container, so it keeps listening
        // across view recreation. Each emitted plan-type string triggers one congratulations
        // dialog.
        createDisposable.add(
            BillingManager.getInstance().observePlanTypeChanges().doOnNext {
                showCongratulations(it)
            }
                .subscribe()
        )
    }

    /**
     * Does nothing when the fragment is no longer attached. A result containing "inapp" picks the
     * one-time purchase wording and any other result picks the subscription wording. The placement
     * "onboarding" logs the result itself, while any other placement logs the placement name.
     */
    private fun showCongratulations(result: String) {
        context?.let { context ->
            val title = if (result.contains("inapp")) {
                context.getString(R.string.intapp_congratulations, PlanTitles.getPlanTitleFor(context, result))
            } else {
                context.getString(R.string.subscription_congratulations, PlanTitles.getPlanTitleFor(context, result))
            }
            if (placement == "onboarding")
                AppEvents.trackPurchaseCompleteOnboarding(result)
            else
                AppEvents.trackPurchaseCompletePlacement(placement)

            OnBoardingPurchaseFunnel.PurchaseCompleteFunnel.send(placement = placement)

            InfoDialog.builder().title(title)
                .buttonRes(R.string.ok)
                .icon(R.drawable.ic_meltelor_logo)
                .titleRes(R.string.congratulations)
                .show(parentFragmentManager)
                .getResult().doOnSuccess { if (it == 100) onClose(requireActivity()) }
                .ignoreElement().doOnError {
                    // Errors are logged only, and the purchase stays completed either way.
                    AppLog.errorWithThrowable(LogCategory.BILLING, "Error on show Congratulation message", it)
                }
                .subscribe()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_plans, container, false)

    private val binding: SubscriptionPlanBinding by bindingDelegate

    fun getPlansViewModel(): SubscriptionPlansViewModel = viewModelDelegate.value

    /**
     * Falls back to "unknown" when the fragment has no arguments or the key is absent. show stores
     * this value under the same key.
     */
    private val placement get() = arguments?.getString("PLACEMENT", "unknown") ?: "unknown"

    /**
     * Mirrors onAttach for MainActivity only, switching the status bar back to the dark primary
     * color.
     */
    override fun onDetach() {
        super.onDetach()

        val mainActivity = activity as? MainActivity
        if (mainActivity != null) {
            requireActivity().setStatusBar(false, ContextCompat.getColor(mainActivity, R.color.colorPrimaryDark))
        }
    }

    /**
     * Restores the host's ads that onResume hid and stops the promo scroll so it does not run in
     * the background.
     */
    override fun onPause() {
        super.onPause()
        (activity as? BaseAdActivity)?.showAdView()
        (activity as? CreatorActivity)?.showBanner()
        priceAnimator?.cancel()
    }

    override fun onResume() {
        super.onResume()
        (activity as? BaseAdActivity)?.hideAdView()
        (activity as? CreatorActivity)?.hideBanner()
        // Posted so promoContainer has been measured. The view check skips the work when the view
        // is already destroyed by the time the post runs.
        binding.promoScroll.post {
            view ?: return@post
            val size = binding.promoContainer.measuredWidth
            val width = resources.displayMetrics.widthPixels

            // Scroll distance equals the content width minus the screen width. For example, with a
            // 1800 px strip on a 1080 px screen the strip scrolls from 0 to 720 px over 15 s, then
            // back, without end.
            val targetPos = size - width

            priceAnimator?.cancel()

            // Animating the "scrollX" property drives the scroll view's setScrollX on every frame.
            priceAnimator = ObjectAnimator.ofInt(binding.promoScroll, "scrollX", 0, targetPos).apply {
                duration = 15_000
                repeatMode = ObjectAnimator.REVERSE
                repeatCount = ObjectAnimator.INFINITE
                start()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        OnBoardingPurchaseFunnel.PurchaseImpressionFunnel.send(placement = placement)

        // Display cutout and navigation bar insets are combined. The top value becomes the close
        // button's margin and the bottom value becomes the root's bottom padding. The insets are
        // returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val top: Int
            val bottom: Int

            insets.getInsets(WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.navigationBars()).also {
                top = it.top
                bottom = it.bottom
            }

            binding.closeButton.layoutParams = (binding.closeButton.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                topMargin = top
            }

            v.updatePadding(
                left = v.paddingLeft,
                top = v.paddingTop,
                right = v.paddingRight,
                bottom = bottom
            )

            insets
        }

        // Matches the default state of selectedPlanType BASIC and selectedPeriod 2.
        binding.basicPlanButton.isSelected = true
        binding.monthButton.isSelected = true

        // Consuming every touch stops the user from scrolling the strip, so only the animator
        // moves it.
        binding.promoScroll.setOnTouchListener { _, _ -> true }

        binding.hotLabel.isVisible = monthlyTrialEligible || yearlyTrialEligible

        // Posted so the images have their measured sizes, which tiltImage uses as the pivot.
        binding.promoImage1.post {
            try {
                binding.promoImage1.tiltImage()
                binding.promoImage2.tiltImage()
                binding.promoImage3.tiltImage()
            } catch (e: Exception) {
            }
        }

        // Read once, with false as the fallback, and passed to both plan builders on every
        // products emission.
        val enabled = RemoteConfigFlags.genCaptionEnabled.blockingGetWithTimeout(false)

        // Each emission rebuilds both bundles and hides the progress view, which unlocks the
        // handlers and updatePrices. The continue area is reset to the trial or non-trial layout
        // before the prices are filled in.
        getPlansViewModel().getProductsLiveData().observe(viewLifecycleOwner) {
            basicPlan = getPlansViewModel().getBasicPlan(requireContext(), enabled)
            premiumPlan = getPlansViewModel().getPremiumPlan(requireContext(), enabled)

            binding.progress.isVisible = false
            binding.continueDescription.isGone = monthlyTrialEligible || yearlyTrialEligible
            binding.continueLabel.isGone = monthlyTrialEligible || yearlyTrialEligible
            binding.continueBigButton.isVisible = monthlyTrialEligible || yearlyTrialEligible

            populateBenefits(requireContext(), basicPlan.featuresRes)
            updatePrices()
        }

        // The two tier buttons act as a radio pair: selecting one clears the other, and the
        // benefits list switches to that tier's features.
        binding.basicPlanButton.setOnClickListener { v ->
            if (binding.progress.isVisible) return@setOnClickListener

            v.isSelected = true
            binding.premiumPlanButton.isSelected = false

            selectedPlanType = PlanType.BASIC

            populateBenefits(requireContext(), basicPlan.featuresRes)
            updatePrices()
        }

        binding.premiumPlanButton.setOnClickListener { v ->
            if (binding.progress.isVisible) return@setOnClickListener

            v.isSelected = true
            binding.basicPlanButton.isSelected = false

            selectedPlanType = PlanType.PREMIUM

            populateBenefits(requireContext(), premiumPlan.featuresRes)
            updatePrices()
        }

        // Toggles between 2 and 1 even while loading. updatePrices ignores the call until the
        // products arrive, and the toggled period is shown once they do.
        binding.periodSelector.setOnClickListener {
            if (selectedPeriod == 2) {
                selectedPeriod = 1
                binding.monthButton.isSelected = false
                binding.yearButton.isSelected = true
            } else {
                selectedPeriod = 2
                binding.monthButton.isSelected = true
                binding.yearButton.isSelected = false
            }
            updatePrices()
        }

        binding.continueButton.setOnClickListener {
            if (binding.progress.isVisible) return@setOnClickListener

            // Waits at most 200 ms for the remote flag on the io scheduler. A timeout or error
            // counts as false, which blocks the purchase with a "not available" dialog.
            val inappPurchasesEnabled =
                RemoteConfigFlags.inappPurchasesEnabled.timeout(200, TimeUnit.MILLISECONDS, Schedulers.io()).onErrorReturnItem(false)
                    .blockingGet()

            if (!inappPurchasesEnabled) {
                InfoDialog.builder().messageRes(R.string.not_available_right_now).buttonRes(R.string.ok).show(parentFragmentManager)
                return@setOnClickListener
            }

            // The else branch is only reached if selectedPeriod holds a value other than 1 or 2,
            // which the shown code never assigns.
            val plan = when {
                selectedPlanType == PlanType.BASIC && selectedPeriod == 2 -> basicPlan.monthPlan

                selectedPlanType == PlanType.BASIC && selectedPeriod == 1 -> basicPlan.yearPlan

                selectedPlanType == PlanType.PREMIUM && selectedPeriod == 2 -> premiumPlan.monthPlan

                selectedPlanType == PlanType.PREMIUM && selectedPeriod == 1 -> premiumPlan.yearPlan

                else -> basicPlan.monthPlan
            }

            OnBoardingPurchaseFunnel.PurchaseInitiatedFunnel.send(placement = placement)
            // Added to resumeDisposable. The result is only logged here, because success is
            // reported separately through the plan-type stream observed in onCreate.
            resumeDisposable.add(
                billingClient.purchaseProduct(requireActivity(), plan.id)
                    .doOnSuccess { AppLog.info(LogCategory.APP, "On billing flow complete on $it") }
                    .doOnError { AppLog.errorWithThrowable(LogCategory.APP, "Error on subscription flow", it) }
                    .subscribe()
            )
        }

        binding.closeButton.setOnClickListener {
            onClose(requireActivity())
        }

        binding.chooseLaterButton.setOnClickListener {
            onClose(requireActivity())
        }

        // Starts the shared transition before the layout change so the bounds change and the fades
        // animate.
        binding.moreInfoButton.setOnClickListener {
            TransitionManager.beginDelayedTransition(binding.root, transitionSet)
            setMoreInfoExpanded(!binding.moreInfoButton.isSelected)
        }

        binding.moreInfoText.setOnClickListener {
            TransitionManager.beginDelayedTransition(binding.root, transitionSet)
            setMoreInfoExpanded(false)
        }

        // The confirmation dialog appears right after refreshBilling is called, without waiting
        // for the refresh to finish.
        binding.restoreButton.setOnClickListener {
            purchaseManager.refreshBilling()
            InfoDialog.builder().titleRes(R.string.restore_complete).buttonRes(R.string.ok).show(parentFragmentManager)
        }
    }

    /**
     * Returns early when the panel is already in the requested state. Expanding hides the
     * choose-later button and makes the benefits transparent, so they keep their space in the
     * layout while the info text shows.
     */
    private fun setMoreInfoExpanded(expanded: Boolean) {
        if (binding.moreInfoButton.isSelected == expanded) return

        binding.moreInfoButton.isSelected = expanded

        binding.moreInfoText.isVisible = binding.moreInfoButton.isSelected

        if (binding.moreInfoText.isVisible) {
            binding.moreInfoButton.setText(R.string.less_info)
            binding.chooseLaterButton.isGone = true
            binding.benefitsRoot.alpha = 0f
        } else {
            binding.moreInfoButton.setText(R.string.more_info)
            binding.chooseLaterButton.isGone = false
            binding.benefitsRoot.alpha = 1f
        }
    }

    /**
     * Collapses the more-info panel on every change. The trial layout of the continue area is kept
     * only for basic monthly, and every other pair shows the description and label.
     */
    private fun updatePrices() {
        if (binding.progress.isVisible) return

        setMoreInfoExpanded(false)

        if (selectedPlanType == PlanType.BASIC && selectedPeriod == 2) {
            binding.continueDescription.isGone = monthlyTrialEligible || yearlyTrialEligible
            binding.continueLabel.isGone = monthlyTrialEligible || yearlyTrialEligible
            binding.continueBigButton.isVisible = monthlyTrialEligible || yearlyTrialEligible
        } else {
            binding.continueDescription.isVisible = true
            binding.continueLabel.isVisible = true
            binding.continueBigButton.isGone = true
        }

        // The price of the selected pair. For example, premium with period 1 gives the premium
        // yearly price, a slash and the localized year word.
        val trialPrice = when {
            selectedPlanType == PlanType.BASIC && selectedPeriod == 2 ->
                "${basicPlan.monthPlan.price}/${getString(R.string.month)}"

            selectedPlanType == PlanType.BASIC && selectedPeriod == 1 ->
                "${basicPlan.yearPlan.price}/${getString(R.string.year)}"

            selectedPlanType == PlanType.PREMIUM && selectedPeriod == 2 ->
                "${premiumPlan.monthPlan.price}/${getString(R.string.month)}"

            selectedPlanType == PlanType.PREMIUM && selectedPeriod == 1 ->
                "${premiumPlan.yearPlan.price}/${getString(R.string.year)}"

            else -> "$"
        }

        // Both tier cards always show the prices of the current period, regardless of which tier
        // is selected.
        when (selectedPeriod) {
            2 -> {
                val basic = "${basicPlan.monthPlan.price}/${getString(R.string.month)}"
                binding.basicPrice.text = basic
                binding.basicDescription.text = getString(R.string.seven_days_trial, basic)

                val premium = "${premiumPlan.monthPlan.price}/${getString(R.string.month)}"
                binding.premiumPrice.text = premium
                binding.premiumDescription.text = getString(R.string.seven_days_trial, premium)

                binding.continueDescription.text = getString(R.string.x_month_after_trial_ends, trialPrice) + "\n" +
                        getString(R.string.subscription_autorenews_monthly)
            }

            1 -> {
                val basic = "${basicPlan.yearPlan.price}/${getString(R.string.year)}"
                binding.basicPrice.text = basic
                binding.basicDescription.text = getString(R.string.seven_days_trial, basic)

                val premium = "${premiumPlan.yearPlan.price}/${getString(R.string.year)}"
                binding.premiumPrice.text = premium
                binding.premiumDescription.text = getString(R.string.seven_days_trial, premium)

                binding.continueDescription.text = getString(R.string.x_month_after_trial_ends, trialPrice) + "\n" +
                        getString(R.string.subscription_autorenews_annually)
            }
        }
    }

    /**
     * Clears the benefits container and inflates one row per entry of the string array. Callers
     * ignore the returned string.
     */
    private fun populateBenefits(context: Context, @ArrayRes featuresRes: Int): String {
        binding.benefitsRoot.removeAllViews()
        val inflater = LayoutInflater.from(context)

        return StringBuilder().apply {
            context.resources.getStringArray(featuresRes).forEach {
                // Inflated without attaching so the row can be cast and filled before addView. The
                // layout's root must be a TextView or the cast throws.
                inflater.inflate(R.layout.view_benefit_item, binding.benefitsRoot, false)
                    .apply {
                        (this as TextView).text = it
                    }
                    .apply { binding.benefitsRoot.addView(this) }
            }
        }.toString()
    }

    /**
     * Bounds changes and both fades run together for 200 ms.
     */
    private val transitionSet: TransitionSet = TransitionSet().apply {
        ordering = TransitionSet.ORDERING_TOGETHER
        addTransition(TransitionSet().apply {
            ordering = TransitionSet.ORDERING_TOGETHER
            addTransition(ChangeBounds())
        })
        addTransition(Fade(Fade.OUT))
        addTransition(Fade(Fade.IN))
        duration = 200
    }

    /**
     * The MATRIX scale type is needed for imageMatrix to take effect. A copy of the current matrix
     * is scaled by 1.49 and rotated by -20 degrees, both about the view center.
     */
    private fun ImageView.tiltImage() {
        scaleType = ImageView.ScaleType.MATRIX

        Matrix(imageMatrix).let {
            it.postScale(1.49f, 1.49f, measuredWidth * 0.5f, measuredHeight * 0.5f)
            it.postRotate(-20f, measuredWidth * 0.5f, measuredHeight * 0.5f)
            imageMatrix = it
        }
    }

    companion object {
        /**
         * Replaces the container content and pushes the change onto the back stack under the
         * class's simple name. allowStateLoss lets the commit go through even after the activity
         * state has been saved.
         */
        fun show(activity: FragmentActivity, placement: String) {
            activity.supportFragmentManager.commit(allowStateLoss = true) {
                val tag = PlansFragment::class.java.simpleName
                replace(io.meltelor.core.R.id.container, PlansFragment::class.java, Bundle().apply {
                    putString("PLACEMENT", placement)
                }, tag)
                addToBackStack(tag)
            }
        }
    }
}
