package io.meltelor.core.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Outline
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import extensions.dpToPx
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Bottom Sheet Dialog Fragment that expands itself to wrap contents along the measured height
 *
 * @param roundedCorners - define whether to apply rounded corners style
 * @param cornerRadius max corner radius value in dp
 */
open class ObservableBottomSheetDialogFragment<T : Any>(
        private val roundedCorners: Boolean = false,
        val cornerRadius: Int = 16
) : BottomSheetDialogFragment(), BackPressInterceptor {
    protected lateinit var resumeDisposable: CompositeDisposable
    protected lateinit var createDisposable: CompositeDisposable

    //region API
    private val resultSubject: BehaviorSubject<T> = BehaviorSubject.create()
    private var lastEvent: SheetEvent = SheetEvent()
    var eventListener: (sheetEvent: SheetEvent) -> Unit = { }
    open val subject: Observable<T>
        get() = resultSubject

    //endregion

    //region Callbacks
    protected open val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    // Height is the fragment view's measured height, or 0 when the view is already
                    // gone.
                    eventListener(SheetEvent.Expanded(view?.measuredHeight ?: 0))
                }
                BottomSheetBehavior.STATE_HIDDEN -> {
                    // Dismissed can reach eventListener twice per close: here and again from
                    // onDismiss.
                    eventListener(SheetEvent.Dismissed)
                }
            }
        }
    }
    //endregion

    //region CONTROL
    protected fun getBehavior(): BottomSheetBehavior<FrameLayout>? {
        val behavior: BottomSheetBehavior<FrameLayout>? = dialog?.let {
            // This needs the dialog content to be set up; if the sheet view is absent, the cast
            // throws.
            val bottomSheet = it.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            BottomSheetBehavior.from<FrameLayout>(bottomSheet)
        }

        return behavior
    }

    protected open fun emitResult(result: T) {
        resultSubject.onNext(result)
    }

    protected open fun complete() {
        resultSubject.onComplete()
    }

    /**
     * The block runs later from the view's queue, after onViewCreated has returned.
     */
    protected fun scheduleExpand(view: View) {
        // measure once laid out, then expand the sheet to the content height
        view.post {
            // AT_MOST caps the size at the display. Content wanting 2000 px on a 1600 px tall
            // screen measures at most 1600.
            view.measure(View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels,
                    View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.heightPixels,
                            View.MeasureSpec.AT_MOST))

            val sheetHeight = view.measuredHeight
            // With peek height equal to the content height, the collapsed sheet already shows
            // everything.
            // The measure above re-laid the texts for a wrap width; a layout measures them again at the sheet's width.
            view.requestLayout()
            getBehavior()?.peekHeight = sheetHeight
            getBehavior()?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    protected open fun applyRoundedOutline(view: View) {
        view.outlineProvider = object : ViewOutlineProvider() {
            @SuppressLint("NewApi")
            override fun getOutline(view: View, outline: Outline) {
                val pxRadius = requireContext().dpToPx(cornerRadius)
                // The rect reaches pxRadius past the bottom edge, so only the top corners look
                // rounded. A 500 px view with a 32 px radius gets a bottom at 532.
                outline.setRoundRect(0, 0, view.width, (view.height + pxRadius).toInt(), pxRadius.toFloat())
            }
        }
        // Without clipping, the outline would only shape the shadow, not the content.
        view.clipToOutline = true
    }

    //endregion

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        createDisposable = CompositeDisposable()
        resumeDisposable = CompositeDisposable()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : BottomSheetDialog(requireContext(), theme) {
            @SuppressLint("MissingSuperCall")
            override fun onBackPressed() {
                // not call super on purpose
                // we don't want to cancel the dialog when user clicks back button
                interceptBackPress()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        createDisposable.dispose()
        resumeDisposable.dispose()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        eventListener(SheetEvent.Dismissed)
    }

    override fun onPause() {
        super.onPause()
        resumeDisposable.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The behavior comes from the dialog, so this does nothing when no dialog exists.
        getBehavior()?.addBottomSheetCallback(sheetCallback)

        if (roundedCorners) {
            applyRoundedOutline(view)
        }

        scheduleExpand(view)
    }
    //endregion

    open class SheetEvent(val height: Int = 0) {
        object Dismissed : SheetEvent()
        class Expanded(height: Int) : SheetEvent(height)
    }
}
