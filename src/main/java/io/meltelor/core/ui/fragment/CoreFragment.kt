/*
 * Base for ViewModel-based fragments: creates two CompositeDisposables in onCreate, clears or
 * disposes them at matching lifecycle points, registers a back-press callback, and offers toast,
 * alert and snackbar helpers guarded by isAlive. resumeDisposable is cleared on every onPause and
 * createDisposable on onDestroyView. Both are disposed in onDestroy, so subscriptions end with the
 * pause or view they were added for. The lateinit fields and the callback are usable only from
 * onCreate on.
 */
package io.meltelor.core.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.google.android.material.snackbar.Snackbar
import dialogs.AlertHelper
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.disposables.CompositeDisposable
import core.ui.PermissionRequestResult

abstract class CoreFragment<VM : ViewModel> @JvmOverloads constructor(@LayoutRes layoutRes: Int = 0) :
    Fragment(layoutRes), BackPressInterceptor {

    protected lateinit var createDisposable: CompositeDisposable
    protected lateinit var resumeDisposable: CompositeDisposable

    private var keepStack: Boolean = false

    private val resultSubject: PublishSubject<PermissionRequestResult> = PublishSubject.create()

    protected lateinit var onBackPressedCallback: OnBackPressedCallback

    fun isBackStackRoot(): Boolean {
        // Same test as BaseFragment.isRootScreen, but through the activity's manager; a missing
        // activity also counts as root.
        return activity?.supportFragmentManager == null || activity?.supportFragmentManager!!.backStackEntryCount == 1
    }

    /**
     * Subclasses return true to consume back presses; the default false passes each press on.
     */
    protected open fun isBackEnabled(): Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        createDisposable = CompositeDisposable()
        resumeDisposable = CompositeDisposable()

        // When isBackEnabled is false the callback disables itself, re-dispatches so the next
        // callback or the activity handles the press, and then re-enables itself; without
        // disabling first, the dispatcher would call this same callback again. When it is true,
        // the press is consumed here.
        onBackPressedCallback = object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                isEnabled = isBackEnabled()
                if (!isEnabled) {
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        }

        // Registered with the fragment as lifecycle owner, so the dispatcher honours it only while
        // the fragment is started and drops it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    /**
     * With no activity this does nothing; otherwise the press always goes to the activity, with no
     * back-stack pop attempted here.
     */
    fun Fragment.goBack() {
         (activity ?: return).onBackPressed()
    }

    open fun setKeepStack(keepStack: Boolean) {
        this.keepStack = keepStack
    }

    override fun onDestroy() {
        super.onDestroy()
        createDisposable.dispose()
        resumeDisposable.dispose()
    }

    override fun onDestroyView() {
        createDisposable.clear()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        resumeDisposable.clear()
    }

    protected fun hideActionBar() {
        (activity as? AppCompatActivity)?.supportActionBar?.hide()
    }

    protected fun showActionBar() {
        (activity as? AppCompatActivity)?.supportActionBar?.show()
    }

    fun showToast(text: String?) {
        // isAlive keeps these helpers from acting on a detached fragment or a finishing or
        // destroyed activity.
        if (!isAlive) return

        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(@StringRes resId: Int) {
        if (!isAlive) return

        AlertHelper.showAlert(requireActivity(), getString(resId))
    }

    fun showError(textError: String) {
        if (!isAlive) return

        AlertHelper.showAlert(requireActivity(), textError)
    }

    fun showSnackbar(v: View?, @StringRes resId: Int) {
        // A null view means no snackbar is shown.
        v?.let { Snackbar.make(it, resId, Snackbar.LENGTH_SHORT) }?.show()
    }

    val isAlive: Boolean
        get() = isAdded && !requireActivity().isFinishing && !requireActivity().isDestroyed
}
