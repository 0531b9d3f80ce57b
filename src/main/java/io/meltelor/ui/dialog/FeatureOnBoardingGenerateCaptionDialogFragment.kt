/*
 * One-time onboarding sheet for caption generation. It records in AppPreferences that it was shown
 * as soon as it is created, and it logs an impression when its view appears. The later and try
 * buttons hide and dismiss the sheet and emit Unit, and try then runs onActionTry. The close
 * button and back press hide the sheet and call complete() instead. Each action is tracked with
 * its own label.
 */
package io.meltelor.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.analytics.AppEvents
import app.prefs.AppPreferences
import app.ui.binding.LockedFeatureDialogBinding2 as FragmentFeatureGenerateOnboardingBinding
import app.utils.viewBinding
import io.meltelor.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment

open class FeatureOnBoardingGenerateCaptionDialogFragment(
        private val onActionTry: () -> Unit = {},
) : MaybeBottomSheetDialogFragment<Unit>() {

    private val binding by viewBinding(FragmentFeatureGenerateOnboardingBinding::bind)

    override fun getTheme(): Int {
        return R.style.BottomSheetTransparentDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Marked as shown at creation, before any button is pressed, so closing without a choice
        // still counts.
        AppPreferences(requireContext()).setGenCaptionOnboardingShown(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_feature_generate_onboarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppEvents.trackFobGenCapImpression()
        binding.tryWithAdsButton.setOnClickListener(::onLaterClick)
        binding.root.post { measureSheet() }
        binding.closeButton.setOnClickListener(::onCloseClick)
        binding.continueButton.setOnClickListener(::onTryClick)
    }

    private fun measureSheet() {
        binding.root.measure(
                View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.heightPixels, View.MeasureSpec.AT_MOST)
        )
        // Peek equals the full measured height, and the sheet is set straight to expanded.
        behavior?.peekHeight = binding.root.measuredHeight
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun onLaterClick(v: View) {
        AppEvents.trackFobGenCapAction("later")
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        dismiss()
        emitResult(Unit)
    }

    private fun onCloseClick(v: View) {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        AppEvents.trackFobGenCapAction("close")
        complete()
    }

    private fun onTryClick(v: View) {
        AppEvents.trackFobGenCapAction("try")
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        dismiss()
        emitResult(Unit)
        // Runs after the result is emitted; it defaults to a no-op.
        onActionTry()
    }

    override fun interceptBackPress(): Boolean {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
        // Back always hides the sheet and returns true.
        return true
    }

    fun showDialog(fragmentManager: FragmentManager) {
        // Tags the fragment with the class's simple name.
        show(fragmentManager, FeatureOnBoardingGenerateCaptionDialogFragment::class.java.simpleName)
    }
}
