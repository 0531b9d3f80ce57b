/*
 * Installs app modules on demand through the Play Core split install API and republishes each
 * install session's progress as FeatureState values on an Observable. requestModule skips modules
 * that are already installed; otherwise it starts an install and stores the returned session id.
 * The listener registered at construction then keeps only updates for that session and maps their
 * statuses to progress, installed or failed states. Start failures go through
 * onSplitInstallFailure, which logs the error code and always emits a failed state. Most steps are
 * also logged to Crashlytics through AppLog.
 */
package dynamicfeature

import android.app.Application
import app.log3.AppLog
import app.utils.SingleLazy
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.splitinstall.SplitInstallException
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.core.Observable

class DynamicFeatureManager(application: Application) {

    companion object : SingleLazy<DynamicFeatureManager, Application>(::DynamicFeatureManager)

    private var currentRequest: SplitInstallRequest? = null
    private val splitInstallManager = SplitInstallManagerFactory.create(application)
    /**
     * A BehaviorSubject starts at IdleState and replays the latest state to each new subscriber.
     */
    private val stateSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.createDefault<FeatureState>(FeatureState.IdleState)
    /**
     * Stays 0 until the success listener in requestModule stores the result, so until then only
     * updates whose sessionId() is 0 pass the session check.
     */
    private var sessionId = 0

    private val stateListener = SplitInstallStateUpdatedListener { state: SplitInstallSessionState ->
        this.onStateUpdate(state)
    }

    private val failureListener = OnFailureListener { e ->
        this.onSplitInstallFailure(e)
    }

    init {
        // Registered once for the manager's lifetime, so every session update reaches
        // onStateUpdate.
        splitInstallManager.registerListener(stateListener)
        splitInstallManager.sessionStates
                .addOnCompleteListener(::onTaskComplete)
    }

    val states: Observable<FeatureState>
        get() = this.stateSubject

    private fun onTaskComplete(task: Task<*>) {

        task.isSuccessful
    }

    /**
     * Matches the module name against the set of modules already installed.
     */
    fun isInstalled(featureModuleName: String): Boolean {

        return splitInstallManager.installedModules.let {
            it.contains(featureModuleName)
        }
    }

    fun requestModule(moduleName: String) {

        AppLog.logger.logToCrashlytics("DynamicFeature. require module: $moduleName")

        // An installed module returns here without emitting any state, so observers keep whatever
        // state they last saw.
        if (isInstalled(moduleName)) {

            AppLog.logger.logToCrashlytics("DynamicFeature. $moduleName already installed")
            return
        }

        // Each request names exactly one module, which is why the state handlers read
        // moduleNames()[0].
        currentRequest = SplitInstallRequest.newBuilder()
                .addModule(moduleName)
                .build()

        val request = currentRequest ?: return

        splitInstallManager.startInstall(request)
                .addOnSuccessListener { sessionId = it }
                .addOnFailureListener(failureListener)
    }

    private fun onStateUpdate(state: SplitInstallSessionState) {

        // This check runs before the session filter, so a SERVICE_DIED failure emits no
        // FailedState for any session.
        if (state.status() == SplitInstallSessionStatus.FAILED && state.errorCode() == SplitInstallErrorCode.SERVICE_DIED) {

            //don't log this error
            return
        }

        // Only updates of the current session are handled
        if (state.sessionId() == sessionId) {

            // status() is an Int, so this when needs no else branch; statuses that match no branch
            // do nothing.
            when (state.status()) {

                SplitInstallSessionStatus.CANCELED -> {

                    AppLog.logger.logToCrashlytics("DynamicFeature. ${state.moduleNames()} CANCELED")
                }
                SplitInstallSessionStatus.CANCELING -> {

                    AppLog.logger.logToCrashlytics("DynamicFeature. ${state.moduleNames()} CANCELING")
                }
                SplitInstallSessionStatus.DOWNLOADED -> {

                    AppLog.logger.logToCrashlytics("DynamicFeature. ${state.moduleNames()} DOWNLOADED")
                }
                SplitInstallSessionStatus.DOWNLOADING -> {

                    val total = state.totalBytesToDownload()

                    val progress = state.bytesDownloaded()

                    AppLog.logger.verbose("DynamicFeature. ${state.moduleNames()} DOWNLOAD: totalBytes = $total, progress = $progress")

                    // Percent done is computed in float math: 2,500,000 of 10,000,000 bytes gives
                    // 25. With a total of 0 and progress of 0 the division yields NaN, which toInt
                    // turns into 0.
                    stateSubject.onNext(FeatureState.ProgressState(state.moduleNames()[0], ((progress.toFloat() / total.toFloat()) * 100).toInt()))
                }
                SplitInstallSessionStatus.FAILED -> {

                    AppLog.logger.logToCrashlytics("DynamicFeature. ${state.moduleNames()} FAILED")

                    // A failure reported during the session emits the code FAILED, while start
                    // failures emit NETWORK_ERROR.
                    stateSubject.onNext(FeatureState.FailedState("FAILED"))
                }
                SplitInstallSessionStatus.INSTALLED -> {

                    AppLog.logger.logToCrashlytics("DynamicFeature. ${state.moduleNames()} INSTALLED")

                    stateSubject.onNext(FeatureState.InstalledState(state.moduleNames()[0]))
                }

                SplitInstallSessionStatus.INSTALLING -> {

                    AppLog.logger.logToCrashlytics("DynamicFeature. ${state.moduleNames()} INSTALLING")
                }
                SplitInstallSessionStatus.PENDING -> {

                    AppLog.logger.logToCrashlytics("DynamicFeature. ${state.moduleNames()} PENDING")
                    // A pending session shows as a progress state at 0 percent.
                    stateSubject.onNext(FeatureState.ProgressState(state.moduleNames()[0], 0))
                }
                SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION -> {

                    AppLog.logger.logToCrashlytics("DynamicFeature. ${state.moduleNames()} REQUIRES_USER_CONFIRMATION")

                    // This status is only logged and recorded; no state is emitted, so observers
                    // stay on the last state.
                    FirebaseCrashlytics.getInstance().recordException(Throwable("DynamicFeature.. REQUIRES_USER_CONFIRMATION"))
                }

                SplitInstallSessionStatus.UNKNOWN -> {

                    AppLog.logger.logToCrashlytics("DynamicFeature. ${state.moduleNames()} UNKNOWN")
                }
            }
        }
    }

    private fun onSplitInstallFailure(e: Exception) {

        // errorCode is an Int for SplitInstallException and the message String otherwise, so its
        // type is Any?.
        val errorCode = if (e is SplitInstallException) {

            e.errorCode
        } else {

            e.message
        }

        // Matching uses equality against Int constants, so a String message or an unlisted code
        // lands in else and is recorded as an exception; listed codes are only logged.
        when (errorCode) {
            SplitInstallErrorCode.ACCESS_DENIED -> {

                AppLog.logger.logToCrashlytics("DynamicFeature. ACCESS_DENIED")
            }
            SplitInstallErrorCode.ACTIVE_SESSIONS_LIMIT_EXCEEDED -> {

                AppLog.logger.logToCrashlytics("DynamicFeature. ACTIVE_SESSIONS_LIMIT_EXCEEDED")
            }
            SplitInstallErrorCode.API_NOT_AVAILABLE -> {

                AppLog.logger.logToCrashlytics("DynamicFeature. API_NOT_AVAILABLE")
            }
            SplitInstallErrorCode.APP_NOT_OWNED -> {

                AppLog.logger.logToCrashlytics("DynamicFeature. APP_NOT_OWNED")
            }
            SplitInstallErrorCode.INCOMPATIBLE_WITH_EXISTING_SESSION -> {

                AppLog.logger.logToCrashlytics("DynamicFeature. INCOMPATIBLE_WITH_EXISTING_SESSION")
            }

            SplitInstallErrorCode.INSUFFICIENT_STORAGE -> {

                AppLog.logger.logToCrashlytics("DynamicFeature. INSUFFICIENT_STORAGE")
            }
            SplitInstallErrorCode.INTERNAL_ERROR -> {

                AppLog.logger.logToCrashlytics("DynamicFeature. INTERNAL_ERROR")
            }
            SplitInstallErrorCode.INVALID_REQUEST -> {

                AppLog.logger.logToCrashlytics("DynamicFeature. INVALID_REQUEST")
            }
            SplitInstallErrorCode.MODULE_UNAVAILABLE -> {

                AppLog.logger.logToCrashlytics("DynamicFeature. MODULE_UNAVAILABLE")
            }
            SplitInstallErrorCode.NETWORK_ERROR -> {

                AppLog.logger.logToCrashlytics("DynamicFeature. NETWORK_ERROR")
            }
            SplitInstallErrorCode.PLAY_STORE_NOT_FOUND -> {

                AppLog.logger.logToCrashlytics("DynamicFeature. PLAY_STORE_NOT_FOUND")
            }
            SplitInstallErrorCode.SESSION_NOT_FOUND -> {

                AppLog.logger.logToCrashlytics("DynamicFeature. SESSION_NOT_FOUND")
            }
            SplitInstallErrorCode.SPLITCOMPAT_COPY_ERROR -> {

                AppLog.logger.logToCrashlytics("DynamicFeature. SPLITCOMPAT_COPY_ERROR")
            }
            SplitInstallErrorCode.SPLITCOMPAT_EMULATION_ERROR -> {

                AppLog.logger.logToCrashlytics("DynamicFeature. SPLITCOMPAT_EMULATION_ERROR")
            }
            SplitInstallErrorCode.SPLITCOMPAT_VERIFICATION_ERROR -> {

                AppLog.logger.logToCrashlytics("DynamicFeature. SPLITCOMPAT_VERIFICATION_ERROR")
            }
            else -> {

                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        // Every install failure is reported to observers as a network error
        stateSubject.onNext(FeatureState.FailedState("NETWORK_ERROR"))
    }

    /**
     * Constructor defaults fill every field a subclass leaves out; FailedState("FAILED") ends up
     * with an empty moduleName, progress 0, isPending true and isFailed true.
     */
    abstract class FeatureState(private val moduleName: String = "",
                                private val isPending: Boolean = true,
                                private val progress: Int = 0,
                                private val isFailed: Boolean = false,
                                private val errorCode: String = "") {

        object IdleState : FeatureState(isPending = false)
        class FailedState(errorCode: String) : FeatureState(errorCode = errorCode, isFailed = true)
        class InstalledState(moduleName: String) : FeatureState(moduleName = moduleName)
        /**
         * Carries the 0 to 100 percent value computed in onStateUpdate, with isPending false.
         */
        class ProgressState(moduleName: String, progress: Int) : FeatureState(moduleName = moduleName, progress = progress, isPending = false)
    }
}
