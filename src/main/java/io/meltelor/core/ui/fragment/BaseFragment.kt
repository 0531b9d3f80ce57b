/*
 * Base for presenter-driven fragments: builds the presenter at construction, attaches the view
 * returned by getMvpView once the fragment's view exists, and unwinds it during teardown.
 * onDestroyView destroys the presenter and clears resumeDisposable. onDestroy later disposes both
 * disposables for good and detaches the view, so presenter.destroy always runs before detachView.
 */
package io.meltelor.core.ui.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.presenter.BasePresenter
import core.ui.PermissionRequestResult
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BaseFragment<V, P : BasePresenter<V>> : Fragment, BackPressInterceptor {
    protected val presenter: P
    private val resultSubject: PublishSubject<PermissionRequestResult> = PublishSubject.create()
    protected val createDisposable = CompositeDisposable()
    protected val resumeDisposable = CompositeDisposable()
    protected abstract fun getMvpView(): V

    /**
     * presenterConstructor runs while the fragment itself is being constructed, before it is
     * attached to any context.
     */
    constructor(presenterConstructor: () -> P, @LayoutRes layoutRes: Int) : super(layoutRes) {
        presenter = presenterConstructor()
    }

    val isRootScreen: Boolean
        get() {
            // Also true when the fragment has no manager; a count of exactly 1 means this is the
            // only back-stack entry.
            return fragmentManager == null || fragmentManager!!.backStackEntryCount == 1
        }

    /**
     * An extension on Fragment, so inside it this is the receiver fragment, which need not be this
     * BaseFragment.
     */
    fun Fragment.goBack() {
        val activity = this.activity
        val fragmentManager = activity?.supportFragmentManager ?: return
        // Don't process back navigation if states are already saved
        if (fragmentManager.isStateSaved && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) return
        // Fallback: Process back navigation directly
        // popBackStackImmediate returns true only if fragment is poped
        // so if this returns false, we forward back pressed event to activity
        if (fragmentManager.isStateSaved || !fragmentManager.popBackStackImmediate()) {
            this.activity?.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        resumeDisposable.dispose()
        createDisposable.dispose()
        presenter.detachView()
    }

    override fun onDestroyView() {
        // onDestroyView runs before onDestroy, so the presenter is destroyed while its view is
        // still attached; resumeDisposable is only cleared here and stays usable for a recreated
        // view.
        presenter.destroy()
        resumeDisposable.clear()
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PublishSubject delivers only to current subscribers, so a result arriving with none
        // subscribed is lost.
        resultSubject.onNext(PermissionRequestResult(requestCode, permissions, grantResults))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaches once per created view, paired with detachView in onDestroy rather than in
        // onDestroyView.
        presenter.attachView(getMvpView())
    }
}
