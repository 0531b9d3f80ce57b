/*
 * Shows a music notice as a bottom sheet with close, listen-now and how-to buttons, and hands the
 * chosen NoticeAction to emitResult. Close and back press hide the sheet and call complete()
 * without emitting anything. The two action buttons hide the sheet, log the action's lowercase
 * name to analytics, then emit it. A sheet restored from saved state dismisses itself before
 * logging or wiring any listeners.
 */
package io.meltelor.create.ui.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Outline
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.analytics3.TemplateAnalytics
import app.core.AppConfig
import app.core.CoreApplication
import extensions.dpToPx
import app.utils.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.meltelor.core.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import binding.MusicIntroBinding as FragmentAddMusicNoticeBinding
import java.util.Locale

@SuppressLint("SetTextI18n")
open class AddMusicNoticeSheetFragment(
        private val appState: AppConfig
) : MaybeBottomSheetDialogFragment<AddMusicNoticeSheetFragment.NoticeAction>() {

    /**
     * Used when the system recreates the sheet. The caller's result subscription is gone then, so
     * the sheet, restored from its saved state, dismisses itself in onViewCreated.
     */
    constructor() : this(CoreApplication.instance)

    /**
     * The two possible results; logAction lowercases each name, so OPEN_INSTAGRAM is logged as
     * "open_instagram".
     */
    enum class NoticeAction {
        OPEN_INSTAGRAM,
        HOW_TO
    }

    private val binding: FragmentAddMusicNoticeBinding by viewBinding(FragmentAddMusicNoticeBinding::bind)

    /**
     * Called with 0f from onDismiss; no code here assigns another function, so by default that
     * call does nothing.
     */
    private var slideListener: (Float) -> Unit = {}

    override fun getTheme(): Int {
        return R.style.BottomSheetRoundedDialogTheme
    }

    /**
     * Completes without emitting an action; returning true marks the back press as handled.
     */
    override fun interceptBackPress(): Boolean {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set before inflation: the window dim is 0, so content behind the sheet is not darkened.
        dialog?.apply {
            window?.navigationBarColor = ContextCompat.getColor(context, io.meltelor.create.R.color.colorPrimaryDark)
            window?.setDimAmount(0f)
        }
        return inflater.inflate(io.meltelor.create.R.layout.fragment_add_music_notice, container, false)
    }

    /**
     * Runs complete() on every dismissal, including ones that follow an action button, then
     * reports a slide offset of 0f.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        complete()
        slideListener(0f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning here skips the impression log, button listeners and behavior callback for a
        // restored sheet.
        if (savedInstanceState != null) return dismissAllowingStateLoss()

        TemplateAnalytics.logAddMusicNoticeImpression()

        binding.root.outlineProvider = object : ViewOutlineProvider() {
            @SuppressLint("NewApi")
            override fun getOutline(view: View, outline: Outline) {
                // If this yields 32 px, a 100 px tall view gets an outline 132 px tall, so its
                // bottom corners lie outside the view.
                val cornerRadius = requireContext().dpToPx(16)
                // Extend the outline below the view so only the top corners are rounded
                outline.setRoundRect(
                        0, 0,
                        view.width, (view.height + cornerRadius).toInt(),
                        cornerRadius.toFloat()
                )
            }
        }
        // Without clipping, the outline would only shape the shadow, and the sheet's content would
        // keep square corners.
        binding.root.clipToOutline = true

        binding.btnClose.setOnClickListener(this::onCloseClicked)
        binding.btnListenNow.setOnClickListener(this::onInstagramClicked)
        binding.btnShowHowTo.setOnClickListener(this::onHowToClicked)

        // slideCallback's getter builds a new callback object on each read; this single read
        // registers one per fresh view.
        behavior?.addBottomSheetCallback(slideCallback)
    }

    private fun hideAndDismiss() {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
    }

    /**
     * Hides the sheet before logging and emitting; unlike hideAndDismiss, this method does not
     * call complete() itself.
     */
    private fun openInstagram() {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        val action = NoticeAction.OPEN_INSTAGRAM
        logAction(action)
        emitResult(action)
    }

    private fun openHowTo() {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        val action = NoticeAction.HOW_TO
        logAction(action)
        emitResult(action)
    }

    private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        hideAndDismiss()
    }

    private fun onInstagramClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        openInstagram()
    }

    private fun onHowToClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        openHowTo()
    }

    private val slideCallback: BottomSheetBehavior.BottomSheetCallback
        get() = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(view: View, slideOffset: Float) = ignoreSlide(slideOffset)

            override fun onStateChanged(view: View, state: Int) = ignoreStateChange(state)
        }

    private fun ignoreSlide(@Suppress("UNUSED_PARAMETER") slideOffset: Float) {

    }

    private fun ignoreStateChange(@Suppress("UNUSED_PARAMETER") state: Int) {

    }

    fun showSheet(manager: FragmentManager) {
        // The fragment tag is the simple class name, "AddMusicNoticeSheetFragment".
        show(manager, AddMusicNoticeSheetFragment::class.java.simpleName)
    }

    private fun logAction(action: NoticeAction) {
        val label = action.toString().lowercase(Locale.US)
        TemplateAnalytics.logListenMusicNoticeAction(label)
    }
}
