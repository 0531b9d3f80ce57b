/*
 * Shows a tutorial bottom sheet that plays an animation and records in the FlagStore that the
 * reels archive tutorial was seen. The static show entry point refuses to open a second sheet
 * while isShowing is set, and onDismiss and onDestroy clear that flag. After the first layout pass
 * the sheet sets its peek height to its content height and expands. Once expanded, dragging is
 * switched off.
 */
package io.meltelor.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.prefs.AppPreferences
import app.prefs.FlagStore
import app.utils.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.meltelor.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import app.ui.binding.MediaPostBinding

class ReelsArchiveDialogFragment : MaybeBottomSheetDialogFragment<Unit>() {
    companion object {
        /**
         * Lives in the companion, so one flag is shared by every instance in the process. It is
         * true from show() until a sheet is dismissed or destroyed.
         */
        private var isShowing = false

        fun show(fragmentManager: FragmentManager) {
            // A call while a sheet is already open returns without creating another fragment.
            if (isShowing) {
                return
            }

            isShowing = true
            ReelsArchiveDialogFragment().show(
                fragmentManager,
                ReelsArchiveDialogFragment::class.java.simpleName
            )
        }
    }

    private val binding by viewBinding { MediaPostBinding.bind(it) }

    /**
     * Assigned in onCreate, so the button handlers depend on onCreate having run first.
     */
    private lateinit var preferences: FlagStore

    /**
     * Measures the root with the screen size as an upper bound, so measuredHeight is the content's
     * own height capped at the screen. That height becomes the peek height before the sheet
     * expands.
     */
    private fun measureAndPeek() {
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

    private fun onDismissClick(view: View) {
        // Close finishes through complete() without a result, while continue calls
        // emitResult(Unit) so the caller receives a value.
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        preferences.isReelsArchiveTutorialComplete = true
        complete()
    }

    private fun onDismissWithResultClick(view: View) {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        preferences.isReelsArchiveTutorialComplete = true
        emitResult(Unit)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetLightDialogTheme
    }

    /**
     * Unlike both buttons, back does not set isReelsArchiveTutorialComplete.
     */
    override fun interceptBackPress(): Boolean {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = AppPreferences(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.let { dialog ->
            dialog.window?.navigationBarColor =
                ContextCompat.getColor(dialog.context, R.color.navigationBarColor)
        }
        return inflater.inflate(R.layout.fragment_reels_archive_dialog, container, false)
    }

    override fun onDestroy() {
        // Cleared on both dismiss and destroy, so either path lets the next show() call open a new
        // sheet.
        isShowing = false
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        isShowing = false
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Posted so the measurement runs after the view is attached.
        binding.root.post { measureAndPeek() }

        val gifView = binding.gifView
        // Sizes the animation view to 45% of the width its constraints allow.
        val params = gifView.layoutParams as? ConstraintLayout.LayoutParams
        params?.matchConstraintPercentWidth = 0.45f
        gifView.layoutParams = params

        // Starts the bundled raw animation with its mute button hidden.
        binding.gifView.loadRawResource(R.raw.reels_archive)
        binding.gifView.setMuteButtonVisible(false)
        binding.gifView.startPlayback()

        binding.closeButton.setOnClickListener { onDismissClick(it) }
        binding.continueButton.setOnClickListener { onDismissWithResultClick(it) }

        behavior?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // prohibit dismissing by dragging
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // The first time the sheet reaches STATE_EXPANDED, dragging is switched off
                    // and nothing here switches it back on. The expand in measureAndPeek therefore
                    // locks the sheet in place.
                    behavior?.isDraggable = false
                }
            }
        })
    }
}
