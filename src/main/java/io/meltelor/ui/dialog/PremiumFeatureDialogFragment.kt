/*
 * Drives a bottom sheet that advertises a locked feature and ends with either Unit or no result.
 * The constructor arguments, all kept only in fields, decide which texts and icon appear, whether
 * the try-with-ads button shows, and which placement PlansFragment receives. When onViewCreated
 * finds the placement empty, it closes at once. Otherwise it fills the views, wires the buttons
 * and expands the sheet after layout. Upgrade opens the plans screen, and try-with-ads runs the
 * callback. Both then dismiss and emit Unit.
 */
package io.meltelor.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.meltelor.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import app.ui.binding.LockedFeatureCardBinding as FragmentFeatureLockedBinding
import io.meltelor.ui.fragment.PlansFragment
import app.utils.viewBinding

/**
 * Bottom sheet for a locked feature. A text or icon resource of 0 means not given. Upgrade and
 * try-with-ads emit Unit, while close and back complete with no result. The default placement
 * gives the class the no-argument constructor the fragment framework uses when it re-creates a
 * fragment.
 */
open class PremiumFeatureDialogFragment(
    @StringRes private val headerRes: Int = R.string.premium_feature,
    @StringRes private val subtitleRes: Int = 0,
    @StringRes private val titleRes: Int = 0,
    @DrawableRes private val iconRes: Int = 0,
    private val plansPlacement: String = "",
    private val showTryWithAds: Boolean = false,
    private val onActionTryWithAds: () -> Unit = {}
) : MaybeBottomSheetDialogFragment<Unit>(true) {

    // Built by BindingFactory from the layout that onCreateView inflates.
    private val binding: FragmentFeatureLockedBinding by viewBinding(BindingFactory)

    override fun getTheme() = R.style.BottomSheetTransparentDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_feature_locked, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A sheet re-created without its placement has lost its texts and callback too, so it
        // closes.
        if (plansPlacement.isEmpty()) {
            dismiss()
            return
        }

        // Each optional text follows the same rule: a resource id of 0 hides its view, and any
        // positive id is shown.
        binding.headerText.isVisible = headerRes > 0
        if (headerRes > 0) {
            binding.headerText.setText(headerRes)
        }
        binding.titleText.isVisible = titleRes > 0
        if (titleRes > 0) {
            binding.titleText.setText(titleRes)
        }
        binding.subtitleText.isVisible = subtitleRes > 0
        if (subtitleRes > 0) {
            binding.subtitleText.setText(subtitleRes)
        }
        // An iconRes of 0 leaves the image that the layout already declares.
        if (iconRes > 0) {
            binding.featureImage.setImageResource(iconRes)
        }

        // The listener is attached even when the button is hidden, so visibility alone controls
        // whether try-with-ads can be chosen.
        binding.tryWithAdsButton.isVisible = showTryWithAds
        binding.tryWithAdsButton.setOnClickListener(this::onTryWithAdsClicked)

        binding.root.post { measurePeekHeight() }

        binding.closeButton.setOnClickListener(this::onCloseClicked)
        binding.continueButton.setOnClickListener(this::onUpgradeClicked)

        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            // No state change is acted on here, unlike the share sheet, which locks dragging once
            // expanded.
            override fun onStateChanged(bottomSheet: View, newState: Int) = Unit

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // every time dialog slides
            }
        })
    }

    // Consumes back, hides the sheet and completes without emitting Unit.
    override fun interceptBackPress(): Boolean {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
        return true
    }

    fun showIn(fragmentManager: FragmentManager) {
        // Uses the simple class name as the fragment tag.
        show(fragmentManager, PremiumFeatureDialogFragment::class.java.simpleName)
    }

    private fun measurePeekHeight() {
        binding.root.measure(
            View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.heightPixels, View.MeasureSpec.AT_MOST)
        )
        behavior?.peekHeight = binding.root.measuredHeight
        // The peek height is set to the measured content height, and the sheet then opens expanded
        // rather than collapsed.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun onCloseClicked(view: View) {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
    }

    // The order runs hide, dismiss, the caller's callback, and then the Unit result.
    private fun onTryWithAdsClicked(view: View) {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        dismiss()
        onActionTryWithAds()
        emitResult(Unit)
    }

    private fun onUpgradeClicked(view: View) {
        // The plans screen opens only while the fragment has an activity. Dismissing and emitting
        // happen in either case.
        activity?.let {
            PlansFragment.show(it, plansPlacement)
        }
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        dismiss()
        emitResult(Unit)
    }

    // Wraps the inflated locked-feature view with its bind method.
    private object BindingFactory : (View) -> FragmentFeatureLockedBinding {
        override fun invoke(view: View): FragmentFeatureLockedBinding {
            return FragmentFeatureLockedBinding.bind(view)
        }
    }
}
