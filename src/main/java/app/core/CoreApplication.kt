/*
 * Base application that records at attach time whether it runs in the main process. In onCreate it
 * publishes itself as the static instance and starts activity tracking and the instance id
 * provider in every process. Main-process-only work follows: the fragment factory, a process-wide
 * RxJava error handler that logs to Crashlytics, and a subscription that stores the instance id as
 * the last message and as the Crashlytics user id. The subclass's onAppCreate runs last. The crash
 * flag, last message and ads flag are plain fields that callers set.
 */
package app.core

import android.content.Context
import androidx.multidex.MultiDexApplication
import app.identity.InstanceIdProvider
import app.lifecycle.ActivityTracker
import extensions.isMainProcess
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.meltelor.core.ui.fragment.factory.CoreFragmentFactory

abstract class CoreApplication : MultiDexApplication(), AppConfig {
    private var mainProcess: Boolean = false

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Android calls this before onCreate, so the flag is ready when onCreate checks it; a null
        // base counts as not the main process.
        mainProcess = base?.let(Context::isMainProcess) ?: false
    }

    private var crashed = false
    override fun isCrashed(): Boolean { return crashed }

    private val stateSubject = BehaviorSubject.create<Boolean>()

    protected fun getStateSubject() = stateSubject

    companion object {
        lateinit var instance: CoreApplication
    }

    abstract fun onAppCreate()

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that onAppCreate, and anything it starts, can read instance; reading
        // this lateinit property before this line throws.
        instance = this
        // What the Initializer provider does before onCreate on a device; test runners that create
        // manifest providers lazily (Robolectric) get it here. Both calls keep the first instance.
        ActivityTracker.init(this)
        InstanceIdProvider.getInstance(this)

        if (mainProcess) {
            CoreFragmentFactory.getInstance(this)

            initRxErrorHandler()
            onAppCreate()
        }
    }

    fun isMainProcess(): Boolean = mainProcess

    private var adsEnabled = false

    fun setAdsEnabled(adsEnabled: Boolean) {
        this.adsEnabled = adsEnabled
    }

    fun isPro(): Boolean = adsEnabled

    private var lastMessage = ""
    override fun getLastMessage() = lastMessage

    open fun setLastMessage(lastMessage: String) {
        this.lastMessage = lastMessage
    }

    open fun setCrashed(crashed: Boolean) {
        this.crashed = crashed
    }

    private fun initRxErrorHandler() {

        // The plugins are process-wide: an application created again in the same process (as test
        // runners do) finds them already locked.
        if (!RxJavaPlugins.isLockdown()) {
            RxJavaPlugins.setErrorHandler { throwable ->
                handleRxError(throwable)
            }

            RxJavaPlugins.lockdown()
        }
        InstanceIdProvider.getInstance()
                .observeInstanceId()
                .doOnSuccess { instanceId -> onInstanceId(instanceId) }
                .subscribe()
    }

    private fun handleRxError(throwable: Throwable) {
        throwable.printStackTrace()

        FirebaseCrashlytics.getInstance().log("RxHandledException: ${throwable::class.java.simpleName}")

        // The match is on the simple class name, so a class with that name in any package is
        // logged but never recorded.
        if (throwable::class.java.simpleName != "BillingResponseException") {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }
    }

    private fun onInstanceId(instanceId: String) {
        setLastMessage(instanceId)
        FirebaseCrashlytics.getInstance().setUserId(instanceId)
    }
}
