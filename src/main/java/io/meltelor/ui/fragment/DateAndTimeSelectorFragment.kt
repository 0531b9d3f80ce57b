/*
 * Bottom sheet for picking a date and time, reported as a Calendar result. The launcher builds it
 * from a bundle whose TIMESTAMP value preselects the date. After the first layout the sheet is
 * sized to its content and collapsed, and it stops being draggable once fully expanded. Done hides
 * the sheet and emits the selected date, while close and back hide it and complete with no value.
 */
package io.meltelor.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.DateTimeSelectorBinding
import app.utils.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.meltelor.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import io.meltelor.core.ui.fragment.MaybeDialogFragment
import java.util.Calendar

open class DateAndTimeSelectorFragment : MaybeBottomSheetDialogFragment<Calendar>() {

    companion object : MaybeDialogFragment.FragmentLauncher<DateAndTimeSelectorFragment>(creator = {
        DateAndTimeSelectorFragment().apply {
            arguments = it
        }
    })

    private val binding by viewBinding(DateTimeSelectorBinding::bind)

    override fun getTheme(): Int {
        return R.style.BottomSheetLightDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.view_date_and_time_selector, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Skipped only when there are no arguments; a bundle without TIMESTAMP gives 0 from
        // getLong, and that 0 is used as the time in milliseconds.
        arguments?.getLong("TIMESTAMP")?.also { timestamp ->
            binding.viewDateSelector.setDate(Calendar.getInstance().apply { timeInMillis = timestamp })
        }

        // Posted so it runs after the view is attached. Measuring against the screen size with
        // AT_MOST yields the content's own height capped by the screen. For example, 700 px of
        // content on a 2000 px screen gives a 700 px peek, so the collapsed sheet shows all of it.
        binding.root.post {
            binding.root.measure(View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.heightPixels, View.MeasureSpec.AT_MOST))
            behavior?.peekHeight = binding.root.measuredHeight

            behavior?.state = BottomSheetBehavior.STATE_COLLAPSED

            behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Once the sheet is fully expanded, dragging is switched off, so it can no
                    // longer be dragged down.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        behavior?.isDraggable = false
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }

            })
        }

        binding.btnClose.setOnClickListener {
            behavior?.state = BottomSheetBehavior.STATE_HIDDEN
            complete()
        }
        binding.btnDone.setOnClickListener {
            behavior?.state = BottomSheetBehavior.STATE_HIDDEN

            emitResult(binding.viewDateSelector.getSelectedDate())
        }
    }

    /**
     * Back is always consumed here: the sheet is hidden and the result completes empty.
     */
    override fun interceptBackPress(): Boolean {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()

        return true
    }
}
