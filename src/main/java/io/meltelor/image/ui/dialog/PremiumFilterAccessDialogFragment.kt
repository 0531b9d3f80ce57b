/*
 * Shows a bottom sheet that offers access to a premium filter and reports the user's choice to the
 * MaybeBottomSheetDialogFragment base as an Action. onViewCreated logs an impression with
 * filterName, wires the three buttons and defers expandSheet through a post on the root. The
 * unlock and cancel buttons hide the sheet, dismiss it, log an analytics event with filterName and
 * emit Confirm or Cancel. The close button and the back press instead hide the sheet and call
 * complete() without emitting any Action.
 */
package io.meltelor.image.ui.dialog

import app.analytics2.AnalyticsEvents
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.meltelor.core.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import io.meltelor.image.databinding.FragmentPremiumFilterAccessBinding
import app.utils.viewBinding

class PremiumFilterAccessDialogFragment(private val filterName: String = "") :
    MaybeBottomSheetDialogFragment<PremiumFilterAccessDialogFragment.Action>() {
    sealed class Action {
        object Confirm : Action()
        object Cancel : Action()
    }


    private val binding by viewBinding(
        FragmentPremiumFilterAccessBinding::bind
    )

    /**
     * Measures the root with AT_MOST specs for the screen width and height, so measuredHeight is
     * the content's natural height capped at the screen. It uses that height as peekHeight before
     * expanding, so the whole sheet shows at once.
     */
    private fun expandSheet() {
        binding.root.measure(
            View.MeasureSpec.makeMeasureSpec(
                resources.displayMetrics.widthPixels,
                View.MeasureSpec.AT_MOST
            ),
            View.MeasureSpec.makeMeasureSpec(
                resources.displayMetrics.heightPixels,
                View.MeasureSpec.AT_MOST
            )
        )
        behavior?.peekHeight = binding.root.measuredHeight
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun hideSheet(view: View) {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
    }

    private fun onUnlockClick(view: View) {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        dismiss()
        AnalyticsEvents.logPhotoClick(filterName)
        emitResult(Action.Confirm)
    }

    private fun onCancelClick(view: View) {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        dismiss()
        AnalyticsEvents.logAdClick(filterName)
        emitResult(Action.Cancel)
    }

    /**
     * Mirrors the close button: it hides the sheet and completes without an Action, and returns
     * true.
     */
    override fun interceptBackPress(): Boolean {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
        return true
    }

    override fun getTheme(): Int = R.style.BottomSheetTransparentDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // In a safe-call assignment the right side is evaluated only when dialog and its window
        // are both non-null, so dialog!! cannot throw here.
        dialog?.window?.navigationBarColor = ContextCompat.getColor(
            dialog!!.context,
            R.color.navigationBarColor
        )

        // The layout comes from the image module's R, while the theme and colour come from
        // io.meltelor.core.R.
        return inflater.inflate(io.meltelor.image.R.layout.fragment_premium_filter_access, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsEvents.logImpression(filterName)
        // Posted so that the measuring in expandSheet runs after onViewCreated has returned and
        // the root is attached, not during view creation.
        binding.root.post {
            expandSheet()
        }

        binding.closeButton.setOnClickListener { hideSheet(it) }
        binding.unlockButton.setOnClickListener { onUnlockClick(it) }
        binding.cancelButton.setOnClickListener { onCancelClick(it) }

        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }
        })
    }

    fun showDialog(fragmentManager: FragmentManager) {
        // Uses the class's simple name as the fragment tag, e.g.
        // PremiumFilterAccessDialogFragment.
        this.show(fragmentManager, PremiumFilterAccessDialogFragment::class.java.simpleName)
    }
}
