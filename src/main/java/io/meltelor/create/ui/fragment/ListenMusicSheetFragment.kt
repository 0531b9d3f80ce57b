/*
 * Shows a rounded bottom sheet dialog with a close button and a listen-now button, reporting a tap
 * on the latter to the caller as SheetAction.OPEN_INSTAGRAM through emitResult. The close button,
 * back press and dialog dismissal each set the sheet behavior to STATE_HIDDEN or react to
 * dismissal, and call complete(). Analytics logs an impression when the view is first created and
 * logs the action name when the button is tapped. showIn tags the dialog with the class's simple
 * name.
 */
package io.meltelor.create.ui.fragment

import app.analytics3.TemplateAnalytics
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
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.core.AppConfig
import app.core.CoreApplication
import extensions.dpToPx
import extensions.makeWindowStatusBarTransparent
import io.meltelor.core.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import binding.MusicOutroBinding as FragmentListenMusicBinding
import java.util.Locale
import app.utils.viewBinding

@SuppressLint("SetTextI18n")
open class ListenMusicSheetFragment(
    private val appState: AppConfig
) : MaybeBottomSheetDialogFragment<ListenMusicSheetFragment.SheetAction>() {
    /**
     * Used when the system recreates the sheet. The caller's result subscription is gone then, so
     * the sheet, restored from its saved state, dismisses itself in onViewCreated.
     */
    constructor() : this(CoreApplication.instance)

    /**
     * This is the result type passed to emitResult; its name, lowercased with Locale.US, becomes
     * the analytics action string "open_instagram".
     */
    enum class SheetAction {
        OPEN_INSTAGRAM
    }

    class SheetStateListener : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(
            bottomSheet: View,
            slideOffset: Float
        ) {
        }

        override fun onStateChanged(
            bottomSheet: View,
            newState: Int
        ) {
        }
    }

    private val binding: FragmentListenMusicBinding by viewBinding(FragmentListenMusicBinding::bind)
    /**
     * Defaults to a no-op; onDismiss calls it with 0f.
     */
    private var onOffsetChanged: (Float) -> Unit = {}

    override fun getTheme(): Int = R.style.BottomSheetRoundedDialogTheme

    /**
     * Unlike openInstagram, no result is emitted before complete(), so the caller gets no action
     * from the close button.
     */
    private fun hideSheet() {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog already exists when onCreateView runs, so its window can be styled here; a
        // dim amount of 0 leaves the screen behind the sheet undimmed.
        dialog?.apply {
            window?.navigationBarColor = ContextCompat.getColor(context, io.meltelor.create.R.color.colorPrimaryDark)
            window?.setDimAmount(0f)
            window?.makeWindowStatusBarTransparent()
        }

        return inflater.inflate(io.meltelor.create.R.layout.fragment_listen_music, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        complete()
        onOffsetChanged(0f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning here also skips the analytics impression and every listener below, so a
        // restored sheet logs nothing before it closes.
        if (savedInstanceState != null) return dismissAllowingStateLoss()

        TemplateAnalytics.logListenMusicImpression()

        binding.root.outlineProvider =
            object : ViewOutlineProvider() {
                @SuppressLint("NewApi")
                override fun getOutline(
                    view: View,
                    outline: Outline
                ) {
                    // The outline rectangle reaches past the view's bottom edge by the corner
                    // radius, so only the top corners show as rounded; for example, with
                    // dpToPx(16) giving 48 on a 600px-high view, the rectangle is 648px high with
                    // a 48px radius.
                    val cornersCompensation = requireContext().dpToPx(16)
                    outline.setRoundRect(
                        0,
                        0,
                        view.width,
                        (view.height + cornersCompensation).toInt(),
                        cornersCompensation.toFloat()
                    )
                }
            }
        // Without clipToOutline the outline would only shape the shadow and would not clip the
        // content.
        binding.root.clipToOutline = true

        binding.btnClose.setOnClickListener {
            hideSheet()
        }
        binding.btnListenNow.setOnClickListener {
            openInstagram()
        }

        behavior?.addBottomSheetCallback(SheetStateListener())
    }

    /**
     * The back press is always consumed, so the sheet hides itself instead of taking the default
     * back handling.
     */
    override fun interceptBackPress(): Boolean {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()

        return true
    }

    private fun openInstagram() {
        // openInstagram does not call complete() itself; onDismiss calls it when the dialog
        // closes.
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN

        TemplateAnalytics.logListenMusicAction(
            SheetAction.OPEN_INSTAGRAM
                .name
                .lowercase(Locale.US)
        )

        emitResult(SheetAction.OPEN_INSTAGRAM)
    }

    fun showIn(fragmentManager: FragmentManager) {
        show(fragmentManager, ListenMusicSheetFragment::class.java.simpleName)
    }
}
