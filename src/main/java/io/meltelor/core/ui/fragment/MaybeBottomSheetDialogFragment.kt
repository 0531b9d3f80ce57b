/*
 * Bottom-sheet dialog fragment that yields at most one typed result: subclasses call emitResult or
 * complete, and callers subscribe through getResult to a Maybe that either succeeds with the value
 * or completes empty. It can clip its content view to a rounded-top outline and forwards back
 * presses on its dialog to interceptBackPress. Disposables follow the CoreFragment pattern, with
 * resume ones cleared in onPause and both disposed in onDestroy.
 */
package io.meltelor.core.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Outline
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.subjects.MaybeSubject
import io.reactivex.rxjava3.disposables.CompositeDisposable
import extensions.dpToPx

open class MaybeBottomSheetDialogFragment<T : Any>(
    private val roundedCorners: Boolean = false,
    val cornerRadiusDp: Int = 16
) : BottomSheetDialogFragment(), BackPressInterceptor {

    /**
     * MaybeSubject keeps the first terminal event, so emitResult or complete after that have no
     * effect, and late subscribers still receive it.
     */
    private val resultSubject: MaybeSubject<T> = MaybeSubject.create()

    protected lateinit var resumeDisposable: CompositeDisposable
    protected lateinit var createDisposable: CompositeDisposable

    open fun getResult(): Maybe<T> = resultSubject

    /**
     * Null until the dialog exists; it looks up the Material sheet container by its library id and
     * casts it to FrameLayout.
     */
    protected val behavior: BottomSheetBehavior<FrameLayout>?
        get() = this.dialog?.let {
            BottomSheetBehavior.from(
                it.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout
            )
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createDisposable = CompositeDisposable()
        resumeDisposable = CompositeDisposable()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The anonymous subclass hooks the dialog's own back handling; interceptBackPress runs
        // only after the default handling has finished.
        return object : BottomSheetDialog(requireContext(), theme) {
            override fun onBackPressed() {
                super.onBackPressed()
                interceptBackPress()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        createDisposable.dispose()
        resumeDisposable.dispose()
    }

    override fun onPause() {
        super.onPause()
        resumeDisposable.clear()
    }

    protected open fun complete() {
        resultSubject.onComplete()
    }

    protected open fun emitResult(result: T) {
        resultSubject.onSuccess(result)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (roundedCorners) applyRoundedOutline(view)
    }

    protected open fun applyRoundedOutline(view: View) {
        view.outlineProvider = object : ViewOutlineProvider() {
            @SuppressLint("NewApi")
            override fun getOutline(view: View, outline: Outline) {
                // The rect extends radiusPx below the view, so the bottom corners fall outside it
                // and only the top two appear rounded; for a view 1000 px tall with a 48 px
                // radius, the rect runs down to 1048.
                val radiusPx = requireContext().dpToPx(cornerRadiusDp).toFloat()
                // Создаем прямоугольник с закругленными верхними углами
                outline.setRoundRect(
                    0,
                    0,
                    view.width,
                    (view.height + radiusPx).toInt(),
                    radiusPx
                )
            }
        }
        // Without clipToOutline the outline would only shape the shadow and would not clip the
        // content.
        view.clipToOutline = true
    }

    /**
     * Wraps a function from an optional Bundle to a dialog instance.
     */
    open class Factory<A : DialogFragment>(private var creator: (Bundle?) -> A)
}
