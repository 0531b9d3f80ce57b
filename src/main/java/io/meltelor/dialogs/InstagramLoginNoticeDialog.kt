/*
 * A bottom-sheet notice shown before Instagram login, with one OK button. OK hides the sheet and
 * emits Unit. Back completes the stream without emitting and dismisses the dialog. After the first
 * layout pass, the sheet's peek height is set to the measured height of its content, so the
 * collapsed state shows the whole notice up to the screen size.
 */
package io.meltelor.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.utils.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.meltelor.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import app.ui.binding.LoginBinding2 as DialogInstagramLoginNoticeBinding

class InstagramLoginNoticeDialog :  MaybeBottomSheetDialogFragment<Unit>() {
    private val binding by viewBinding(DialogInstagramLoginNoticeBinding::bind)

    companion object : MaybeBottomSheetDialogFragment.Factory<InstagramLoginNoticeDialog>({ args -> InstagramLoginNoticeDialog().apply { arguments = args } })

    private fun setupBottomSheet() {
        // The screen width and height serve as AT_MOST limits, so the content is measured at its
        // natural size but never larger than the display.
        val windowWidth = with(resources.displayMetrics) { widthPixels }
        val windowHeight = with(resources.displayMetrics) { heightPixels }

        binding.root.measure(
                View.MeasureSpec.makeMeasureSpec(windowWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(windowHeight, View.MeasureSpec.AT_MOST))

        // Peek height equals the measured content height, and the sheet is then collapsed to that
        // height. Nothing happens if behavior is null.
        behavior?.peekHeight = binding.root.measuredHeight
        behavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun onDismissClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        // Hides the sheet and then emits; this handler does not call dismiss itself.
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        emitResult(Unit)
    }

    override fun interceptBackPress(): Boolean {
        complete()
        dismiss()
        return true
    }

    override fun getTheme(): Int = R.style.BottomSheetLightDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Tints the navigation bar of the dialog's window when a dialog and window exist.
        dialog?.let { it.window?.navigationBarColor = ContextCompat.getColor(it.context, R.color.navigationBarColor) }

        return inflater.inflate(R.layout.dialog_instagram_login_notice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The setup is posted, so it runs after this callback returns rather than during view
        // creation.
        binding.root.post { setupBottomSheet() }

        binding.btnOk.setOnClickListener { onDismissClicked(it) }
    }
}
