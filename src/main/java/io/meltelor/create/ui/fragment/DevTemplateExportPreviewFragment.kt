/*
 * Shows a given bitmap in a bottom sheet that measures its content once laid out, uses that height
 * as the peek height and expands. Reaching the expanded state turns dragging off, so the sheet is
 * left through the close button or back press, which both hide it and call complete.
 */
package io.meltelor.create.ui.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import binding.ZoomablePreviewBinding as DevFragmentTemplateExportPreviewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import app.utils.viewBinding
import io.meltelor.core.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import extensions.hideIme

open class DevTemplateExportPreviewFragment(
    private val bitmap: Bitmap
) : MaybeBottomSheetDialogFragment<Unit>() {

    /**
     * Unlike closePreview, this path does not hide the keyboard.
     */
    override fun interceptBackPress(): Boolean {
        behavior?.state = STATE_HIDDEN
        complete()
        return true
    }

    private val binding by viewBinding(DevFragmentTemplateExportPreviewBinding::bind)

    override fun getTheme(): Int = R.style.BottomSheetLightDialogTheme

    fun showIn(fragmentManager: FragmentManager) {
        show(fragmentManager, DevTemplateExportPreviewFragment::class.java.simpleName)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        dialog?.let {
            // White navigation bar to match the light sheet theme.
            it.window?.navigationBarColor = ContextCompat.getColor(it.context, io.meltelor.create.R.color.white)
        }

        return inflater.inflate(io.meltelor.create.R.layout.dev_fragment_template_export_preview, group, false)
    }

    private fun closePreview() {
        // The keyboard is hidden before the sheet so it does not stay up over the screen beneath.
        activity?.hideIme()
        behavior?.state = STATE_HIDDEN
        complete()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Posted so the measuring runs after the view is attached and the behavior exists.
        binding.root.post(::fitPeekHeight)

        binding.closeButton.setOnClickListener { closePreview() }
        binding.previewImage.setImageBitmap(bitmap)

        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) { }
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // After expansion the sheet can no longer be dragged, so it cannot be swiped away.
                if (newState == STATE_EXPANDED) behavior?.isDraggable = false
            }
        })
    }

    // Sizes the peek height to the measured content and expands the sheet
    private fun fitPeekHeight() {
        // AT_MOST caps the result at the screen size: content measuring 2500 px on a 2340 px
        // screen gives a peek height of 2340.
        binding.root.measure(
            View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.heightPixels, View.MeasureSpec.AT_MOST)
        )
        behavior?.peekHeight = binding.root.measuredHeight
        behavior?.state = STATE_EXPANDED
    }

}
