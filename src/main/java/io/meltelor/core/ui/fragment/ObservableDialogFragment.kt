/*
 * A dialog fragment that reports exactly one result through a SingleSubject: a subclass calls
 * emitResult, and subscribers to subject get that value, including late subscribers. There is no
 * empty completion, so a caller waits until a value arrives. FragmentLauncher creates the fragment
 * from a Bundle and shows it in a transaction added to the back stack. The two disposable
 * containers are made in onCreate; the resume container is cleared on every onPause, and both are
 * disposed in onDestroy.
 */
package io.meltelor.core.ui.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.SingleSubject
import io.reactivex.rxjava3.disposables.CompositeDisposable

open class ObservableDialogFragment<T : Any> : DialogFragment(), BackPressInterceptor {
    /**
     * Holds subscriptions that last until pause; clear keeps it usable for the next resume.
     */
    protected lateinit var mResumeDisposable: CompositeDisposable
    protected lateinit var mCreateDisposable: CompositeDisposable

    //region API
    private val resultSubject: SingleSubject<T> = SingleSubject.create()
    open val subject: Single<T>
        get() = resultSubject

    /**
     * Only the first call reaches subscribers; the subject ignores later values.
     */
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
            ft.addToBackStack(fragment::class.java.simpleName)
            // show commits the transaction and the fragment is returned at once, before its dialog
            // exists.
            fragment.show(ft, fragment::class.java.simpleName)
            return fragment
        }

    }
    //endregion

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mCreateDisposable = CompositeDisposable()
        mResumeDisposable = CompositeDisposable()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            /**
             * Without the super call, the dialog stays open on back; interceptBackPress may act,
             * but its result is unused.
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
        mCreateDisposable.dispose()
        mResumeDisposable.dispose()
    }

    override fun onPause() {
        super.onPause()
        mResumeDisposable.clear()
    }
    //endregion
}
