/*
 * A bottom sheet offers pin, unpin, add-left and add-right actions for one post and reports the
 * chosen action back to its caller. showSheet must run first: it stores the pinned flag, the
 * pinned count and the callback, then shows the sheet, and onViewCreated reads those fields to
 * decide which buttons are visible. Each action button hides the sheet, passes its PostAction to
 * the callback and then to emitResult from the base class, in that order. Cancel, back press and
 * every dismissal go through complete() instead, and dismissal also reports an offset of 0.
 */
package io.meltelor.ui.dialog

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
import app.analytics.AppEvents
import app.core.AppConfig
import app.core.CoreApplication
import extensions.dpToPx
import app.utils.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.meltelor.core.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import app.ui.binding.PinOptionsBinding

@SuppressLint("SetTextI18n")
open class InstagramPostOptionsSheetFragment(private val appState: AppConfig) :
    MaybeBottomSheetDialogFragment<InstagramPostOptionsSheetFragment.PostAction>() {

    /**
     * Used when the system re-creates the sheet. The showSheet state and callback are gone then, so
     * the sheet dismisses itself in onViewCreated.
     */
    constructor() : this(CoreApplication.instance)

    private val binding: PinOptionsBinding by viewBinding(PinOptionsBinding::bind)

    /**
     * Defaults to a no-op, and onViewCreated compares against this same reference to tell that
     * showSheet never ran.
     */
    private var onAction: (action: PostAction) -> Unit = ::ignoreAction
    /**
     * onDismiss reports an offset of 0 through this.
     */
    private var onOffset: (offset: Float) -> Unit = ::ignoreOffset

    /**
     * Together with pinnedCount, this decides in onViewCreated which pin button is shown.
     */
    private var isPinned = false
    private var pinnedCount: Int = 0

    /**
     * The fields are set before show() because onViewCreated reads them once the view exists.
     */
    fun showSheet(
        fragmentManager: FragmentManager,
        pinned: Boolean,
        cnt: Int,
        onAction: (action: PostAction) -> Unit
    ) {
        this.isPinned = pinned
        this.onAction = onAction
        this.pinnedCount = cnt
        show(fragmentManager, InstagramPostOptionsSheetFragment::class.java.simpleName)
    }

    /**
     * Back press hides the sheet and completes without passing any PostAction.
     */
    override fun interceptBackPress(): Boolean {
        behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        complete()
        return true
    }

    override fun getTheme(): Int = R.style.BottomSheetLightDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The dialog is nullable, so the bar colour and the zero dim are applied only when one
        // exists.
        dialog?.apply {
            window?.navigationBarColor = ContextCompat.getColor(this.context, io.meltelor.R.color.colorPrimaryDark)
            window?.setDimAmount(0f)
        }

        return inflater.inflate(io.meltelor.R.layout.fragment_sheet_ig_post_options, container, false)
    }

    /**
     * This runs after an action as well as after cancel, so complete() is reached on every
     * dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        complete()
        onOffset(0f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet rebuilt by the system still holds the default callback, so it closes at once
        // instead of showing buttons that report nowhere.
        if (onAction == ::ignoreAction) return dismissAllowingStateLoss()

        AppEvents.trackIgPostOptionsImpression()

        val background = binding.root
        // The rounded rect reaches 16dp below the view, so its bottom corners fall outside the
        // view and only the top corners appear rounded.
        background.outlineProvider = object : ViewOutlineProvider() {
            @SuppressLint("NewApi")
            override fun getOutline(view: View, outline: Outline) {
                val offset = requireContext().dpToPx(16)
                outline.setRoundRect(0, 0, view.width, (view.height + offset).toInt(), offset.toFloat())
            }
        }
        // Without this the outline would only shape the shadow and would not clip the content.
        background.clipToOutline = true

        // Pinned shows only unpin; unpinned with pinnedCount 2 shows only pin; unpinned with
        // pinnedCount 3 or more hides both.
        if (isPinned) {
            binding.pinButton.visibility = if (isPinned) View.GONE else View.VISIBLE
            binding.unPinButton.visibility = if (isPinned) View.VISIBLE else View.GONE
        } else {
            // pinning is offered only while fewer than three posts are pinned
            if (pinnedCount < 3) {
                binding.pinButton.visibility = if (isPinned) View.GONE else View.VISIBLE
                binding.unPinButton.visibility = if (isPinned) View.VISIBLE else View.GONE
            } else {
                binding.pinButton.visibility = View.GONE
                binding.unPinButton.visibility = View.GONE
            }
        }

        binding.cancelButton.setOnClickListener(this::onCloseClick)
        binding.pinButton.setOnClickListener(this::onPinClick)
        binding.unPinButton.setOnClickListener(this::onUnpinClick)
        binding.addLeftButton.setOnClickListener(this::onAddLeftClick)
        binding.addRightButton.setOnClickListener(this::onAddRightClick)

        // SheetCallback ignores both state changes and slides.
        behavior?.addBottomSheetCallback(SheetCallback())
    }

    private fun onCloseClick(button: View) {
        closeSheet();
    }

    private fun onPinClick(button: View) {
        emitPin()
    }

    private fun onUnpinClick(button: View) {
        emitUnpin()
    }

    private fun onAddLeftClick(button: View) {
        emitAddLeft()
    }

    private fun onAddRightClick(button: View) {
        emitAddRight()
    }

    /**
     * The callback runs before emitResult; the other three emit methods follow the same order.
     */
    private fun emitPin() {
        behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        val action = PostAction.PIN
        onAction(action)
        emitResult(action)
    }

    private fun emitUnpin() {
        behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        val action = PostAction.UNPIN
        onAction(action)
        emitResult(action)
    }

    private fun emitAddLeft() {
        behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        val action = PostAction.ADD_LEFT
        onAction(action)
        emitResult(action)
    }

    private fun emitAddRight() {
        behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        val action = PostAction.ADD_RIGHT
        onAction(action)
        emitResult(action)
    }

    /**
     * This completes without any PostAction, unlike the four emit methods.
     */
    private fun closeSheet() {
        behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        complete()
    }

    enum class PostAction {
        PIN,
        UNPIN,
        ADD_LEFT,
        ADD_RIGHT
    }

    private class SheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) = Unit

        override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
    }

    private fun ignoreOffset(offset: Float) {}

    private fun ignoreAction(action: PostAction) {}
}
