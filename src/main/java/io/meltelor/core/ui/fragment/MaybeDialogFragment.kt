/*
 * A dialog fragment that hands back at most one outcome through a MaybeSubject: a subclass calls
 * emitResult or complete, and subscribers to subject get that value, or an empty completion, even
 * if they subscribe late. FragmentLauncher builds the fragment from an argument Bundle and shows
 * it through a back-stack transaction. Both disposable containers exist only from onCreate on.
 */
package io.meltelor.core.ui.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.subjects.MaybeSubject
import io.reactivex.rxjava3.disposables.CompositeDisposable

open class MaybeDialogFragment<T : Any> : DialogFragment(), BackPressInterceptor {
    /**
     * Cleared, not disposed, in onPause, so it can take new subscriptions after the next resume.
     */
    protected lateinit var resumeDisposable: CompositeDisposable
    protected lateinit var createDisposable: CompositeDisposable

    //region API
    private val resultSubject: MaybeSubject<T> = MaybeSubject.create()
    open val subject: Maybe<T>
        get() = resultSubject

    /**
     * True only after emitResult; stays false after complete.
     */
    fun hasValue(): Boolean {
        return resultSubject.hasValue()
    }

    /**
     * The subject takes only its first terminal event, so a later emitResult or complete is
     * ignored.
     */
    protected open fun complete() {
        resultSubject.onComplete()
    }

    protected open fun emitResult(result: T) {
        resultSubject.onSuccess(result)
    }
    //endregion

    //region Launcher
    open class FragmentLauncher<A : DialogFragment>(private var creator: (args: Bundle) -> A) {

        open fun show(activity: FragmentActivity, args: Bundle = Bundle()): A {
            val supportFragmentManager = activity.supportFragmentManager
            val fragment = creator(args)
            val ft = supportFragmentManager.beginTransaction()
            // Tagging the back-stack entry with the class name means one back-stack pop removes
            // this dialog.
            ft.addToBackStack(fragment::class.java.simpleName)
            fragment.show(ft, fragment::class.java.simpleName)
            return fragment
        }

    }
    //endregion

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        createDisposable = CompositeDisposable()
        resumeDisposable = CompositeDisposable()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            /**
             * Back never cancels the dialog; interceptBackPress returns false by default, and its
             * result is ignored here.
             */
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

    override fun onPause() {
        super.onPause()
        resumeDisposable.clear()
    }
    //endregion
}
