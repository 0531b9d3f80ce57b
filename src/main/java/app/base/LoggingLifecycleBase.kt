/*
 * Presenter base that logs a debug line, prefixed with the concrete class's simple name, when a
 * view is bound, unbound or destroyed; bind and unbind call the superclass first, while detachView
 * only logs.
 */
package app.base

import app.billing.BillingManager
import app.log3.AppLog
import app.core.AppConfig
import app.presenter.BasePresenter
import io.meltelor.MeltelorApplication

abstract class LoggingLifecycleBase<F> : BasePresenter<F>() {
    private val settings = BillingManager.getInstance()

    private val repository: AppConfig = MeltelorApplication.instance

    override fun detachView() {
        AppLog.debug(javaClass.simpleName + ". Destroyed")
    }

    override fun onViewAttached() {
        super.onViewAttached()
        AppLog.debug(javaClass.simpleName + ". Bind")
    }

    override fun onViewDetached() {
        super.onViewDetached()
        AppLog.debug(javaClass.simpleName + ". Unbind")
    }

}
