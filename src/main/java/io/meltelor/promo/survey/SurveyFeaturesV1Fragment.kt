/*
 * Shows a bottom sheet that lists five feature rows and lets the user pick up to three of them.
 * The sheet opens collapsed, showing only the header and the continue button. The first continue
 * tap expands it. A second tap, once expanded, sends the selections to analytics and hides the
 * sheet. The `selections` list holds the picked state behind the rows built from `items`. Every
 * sheet action goes through `findBottomSheetBehavior`, so it does nothing while no dialog exists.
 */
package io.meltelor.promo.survey

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.StringRes
import app.analytics.AppEvents
import app.ui.binding.SurveyBinding
import app.ui.binding.SurveyOptionBinding
import app.utils.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import extensions.dpToPx
import io.meltelor.R

class SurveyFeaturesV1Fragment : BottomSheetDialogFragment() {

    private val binding by viewBinding(SurveyBinding::bind)

    data class SurveyItem(
        val id: Int,
        @StringRes val titleRes: Int,
        @StringRes val descRes: Int,
    )

    /**
     * One slot per item, at index id minus 1: 1 means picked, 0 means not; this order is what the
     * completion event reports.
     */
    private val selections = mutableListOf(0, 0, 0, 0, 0)

    /**
     * Ids must stay 1 through 5 in step with the five slots in `selections`, because
     * `onRowClicked` indexes by id minus 1; a new item needs a new slot.
     */
    private val items = listOf(
        SurveyItem(1, R.string.survey_feature_v1_title_1, R.string.survey_feature_v1_details_1),
        SurveyItem(2, R.string.survey_feature_v1_title_2, R.string.survey_feature_v1_details_2),
        SurveyItem(3, R.string.survey_feature_v1_title_3, R.string.survey_feature_v1_details_3),
        SurveyItem(4, R.string.survey_feature_v1_title_4, R.string.survey_feature_v1_details_4),
        SurveyItem(5, R.string.survey_feature_v1_title_5, R.string.survey_feature_v1_details_5),
    )

    // Bottom sheet lifecycle

    override fun getTheme(): Int {
        return R.style.BottomSheetLightDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppEvents.trackSurveyFv1Impression()
        return inflater.inflate(R.layout.fragment_survey_features_v1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Posted so the sizing runs after the view has been attached inside the dialog's sheet.
        binding.root.post { sizeSheet() }

        binding.closeButton.setOnClickListener(::onDismissClicked)
        binding.continueButton.setOnClickListener(::onToggleClicked)

        findBottomSheetBehavior()?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // Once fully expanded the sheet can no longer be dragged back, so it is left
                    // through the close or continue buttons.
                    findBottomSheetBehavior()?.isDraggable = false
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The library reports 0 at collapsed and 1 at expanded, with negative values while
                // hiding, so the root's progress follows the drag.
                binding.root.progress = slideOffset
            }
        })
    }

    /**
     * Looks the behavior up again on every call; it is null when there is no dialog, and callers
     * use safe calls, so their actions are then skipped.
     */
    private fun findBottomSheetBehavior() =
        dialog
            ?.let {
                BottomSheetBehavior.from(
                    it.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout
                )
            }

    /**
     * Sizing runs in two passes. The first measure happens before any rows exist, so it gives the
     * peek height and the header and footer heights. The rows are then added, the scroll view is
     * measured under a cap of 70% of screen height, and the root height is set from the parts.
     */
    private fun sizeSheet() {
        // measure fixed parts of layout (header, footer)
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
        // The collapsed sheet shows exactly the fixed parts measured before the rows are added.
        findBottomSheetBehavior()?.peekHeight = binding.root.measuredHeight
        findBottomSheetBehavior()?.state = BottomSheetBehavior.STATE_COLLAPSED

        // start inflating dynamic data
        items.forEach { i -> addFeatureRow(i.id, i.titleRes, i.descRes) }

        // full layout height = fixed spacing + header height + layout padding + scrollViewHeight + button height
        val margin = requireContext().dpToPx(11)

        // These heights come from the first measure pass, which is the only measure of the root.
        val headerHeight = binding.contentHeaderText.measuredHeight
        val footerHeight = binding.continueButton.measuredHeight
        // For example, on a 2000 px tall screen the cap is 1400 px; shorter content measures
        // smaller because the spec is AT_MOST.
        val scrollViewHeight = (resources.displayMetrics.heightPixels * 0.7f).toInt()

        // measure the scrollView so we can grab its total rendered height
        binding.surveyScrollView.measure(
            View.MeasureSpec.makeMeasureSpec(
                resources.displayMetrics.widthPixels,
                View.MeasureSpec.AT_MOST
            ),
            View.MeasureSpec.makeMeasureSpec(
                scrollViewHeight,
                View.MeasureSpec.AT_MOST
            )
        )

        val scrollTotalHeight = binding.surveyScrollView.measuredHeight

        binding.root.apply {
            layoutParams = layoutParams.apply {
                // This is a fixed 40 dp, plus the scroll height, the 11 dp margin, the footer and
                // the header; with 120, 900, 33, 150 and 100 px the root becomes 1303 px.
                height = requireContext().dpToPx(40) +
                        scrollTotalHeight +
                        margin +
                        footerHeight +
                        headerHeight
            }
        }
    }

    private fun onDismissClicked(view: View) {
        AppEvents.trackSurveyFv1Closed()
        findBottomSheetBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun onToggleClicked(view: View) {
        // A collapsed sheet expands and an expanded one completes; any other state, or no behavior
        // at all, makes the tap do nothing.
        when (findBottomSheetBehavior()?.state) {
            BottomSheetBehavior.STATE_COLLAPSED -> {
                findBottomSheetBehavior()?.state = BottomSheetBehavior.STATE_EXPANDED
            }

            BottomSheetBehavior.STATE_EXPANDED -> {
                // `toList` passes a separate list, so later row toggles do not change the reported
                // payload.
                AppEvents.trackSurveyFv1Complete(selections.toList())
                findBottomSheetBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
    }

    /**
     * Each row is attached to `surveyContent` in `items` order, and its click handler captures
     * that row's binding and id.
     */
    private fun addFeatureRow(i: Int, @StringRes title: Int, @StringRes details: Int) {
        val option = SurveyOptionBinding.inflate(
            layoutInflater,
            binding.surveyContent,
            true
        )
        option.tvSurveyOptionTitle.setText(title)
        option.tvSurveyOptionDetails.setText(details)
        option.root.setOnClickListener { v ->
            onRowClicked(option, i, v)
        }
    }

    /**
     * Deselecting is always allowed, but selecting only works while fewer than three rows are
     * picked. For example, with three rows picked, tapping a fourth leaves it unpicked. Continue
     * is enabled only while at least one row is picked.
     */
    private fun onRowClicked(option: SurveyOptionBinding, i: Int, v: View) {
        val selected = option.ivSelection.isSelected

        if (selected) {
            option.ivSelection.isSelected = false
            selections[i - 1] = 0
        } else {
            if (countSelected() != 3) {
                option.ivSelection.isSelected = true
                selections[i - 1] = 1
            }
        }

        binding.continueButton.isEnabled = countSelected() > 0
    }

    /**
     * Counts the slots holding a positive value.
     */
    private fun countSelected() = selections.filter { i -> i > 0 }.size
}
