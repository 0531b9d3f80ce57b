package app.presenter

import android.content.Context
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BasePresenter<F> {

    protected val disposables = CompositeDisposable()

    private var view: F? = null
    fun getView() = view

    private var context: Context? = null

    /**
     *
     * attach View
     */

    open fun attachView(view: F) {
        this.view = view
        // Runs after the field is set, so getView() already returns the new view inside the hook.
        onViewAttached()
    }

    protected open fun onViewAttached() {}
    protected open fun onViewDetached() {}

    /**
     * dispose the current UI component subscription, reset the view to null
     */
    open fun destroy() {
        disposables.clear()

        // Called while view is still set, so subclasses can still use getView() here.
        onViewDetached()

        view = null
    }

    /**
     * dispose the subscriptions and release the context
     */
    open fun detachView() {
        context = null

        // Unlike destroy, this neither calls onViewDetached nor clears the view.
        disposables.dispose()
    }


    //********************************************************************************************//
    // ATTACH CONTEXT
    //********************************************************************************************//

    open fun attachContext(context: Context) {
        this.context = context
    }
}
