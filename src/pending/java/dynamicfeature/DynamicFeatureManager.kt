package dynamicfeature

import android.app.Application
import app.config.AppLogger
import app.utils.SingleLazy
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.splitinstall.SplitInstallException
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ii.s_2

class DynamicFeatureManager(application: Application) {

    companion object : SingleLazy<DynamicFeatureManager, Application>(::DynamicFeatureManager)

    private var currentRequest: n4.c_2? = null
    private val splitInstallManager = n4.b_2.a(application)
    private val stateSubject = ij.a_2.O0<FeatureState>(FeatureState.IdleState)
    /**
     * Stays 0 until the success listener in requestModule stores the result, so until then only
     * updates whose h() is 0 pass the session check.
     */
    private var sessionId = 0

    /**
     * Must stay above init. Kotlin runs initializers and init blocks in declaration order, so a
     * later declaration would still be null when init passes it on.
     */
    private val stateListener = n4.e_2 { state: n4.d_2 ->
        this.onStateUpdate(state)
    }

    private val failureListener = OnFailureListener { e ->
        this.onSplitInstallFailure(e)
    }

    init {
        splitInstallManager.b(stateListener)
        splitInstallManager.a()
                .addOnCompleteListener(::onTaskComplete)
    }

    val states: s_2<FeatureState>
        get() = this.stateSubject

    private fun onTaskComplete(task: Task<*>) {

        task.isSuccessful
    }

    fun isInstalled(featureModuleName: String): Boolean {

        return splitInstallManager.c().let {
            it.contains(featureModuleName)
        }
    }

    fun requestModule(moduleName: String) {

        AppLogger.instance.logToCrashlytics("DynamicFeature. require module: $moduleName")

        // Returns without emitting, so observers get no InstalledState for a module that is
        // already present and keep their last state.
        if (isInstalled(moduleName)) {

            AppLogger.instance.logToCrashlytics("DynamicFeature. $moduleName already installed")
            return
        }

        currentRequest = n4.c_2.c()
                .a(moduleName)
                .b()

        // Copied to a local because currentRequest is a mutable property and cannot be smart-cast
        // to non-null.
        val requestModule = currentRequest ?: return

        splitInstallManager.d(requestModule)
                .addOnSuccessListener { sessionId = it }
                .addOnFailureListener(failureListener)
    }

    private fun onStateUpdate(state: n4.d_2) {

        // This status and code pair is dropped before the session check, so it is ignored for
        // every session and never reaches logging or stateSubject.
        if (state.i() == 6 && state.c() == -9) {

            //don't log this error
            return
        }

        // Only updates of the current session are handled
        if (state.h() == sessionId) {

            when (state.i()) {

                SplitInstallSessionStatus.CANCELED -> {

                    AppLogger.instance.logToCrashlytics("DynamicFeature. ${state.f()} CANCELED")
                }
                SplitInstallSessionStatus.CANCELING -> {

                    AppLogger.instance.logToCrashlytics("DynamicFeature. ${state.f()} CANCELING")
                }
                SplitInstallSessionStatus.DOWNLOADED -> {

                    AppLogger.instance.logToCrashlytics("DynamicFeature. ${state.f()} DOWNLOADED")
                }
                SplitInstallSessionStatus.DOWNLOADING -> {

                    val total = state.j()

                    val progress = state.a()

                    AppLogger.instance.verbose("DynamicFeature. ${state.f()} DOWNLOAD: totalBytes = $total, progress = $progress")

                    // Float division avoids integer truncation: 2,500,000 of 10,000,000 bytes
                    // gives 25. A total of 0 with progress 0 gives NaN, which toInt() turns into
                    // 0.
                    stateSubject.onNext(FeatureState.ProgressState(state.f()[0], ((progress.toFloat() / total.toFloat()) * 100).toInt()))
                }
                SplitInstallSessionStatus.FAILED -> {

                    AppLogger.instance.logToCrashlytics("DynamicFeature. ${state.f()} FAILED")

                    // Session failures report "FAILED", unlike failures of the install call, which
                    // report "NETWORK_ERROR".
                    stateSubject.onNext(FeatureState.FailedState("FAILED"))
                }
                SplitInstallSessionStatus.INSTALLED -> {

                    AppLogger.instance.logToCrashlytics("DynamicFeature. ${state.f()} INSTALLED")

                    stateSubject.onNext(FeatureState.InstalledState(state.f()[0]))
                }

                SplitInstallSessionStatus.INSTALLING -> {

                    AppLogger.instance.logToCrashlytics("DynamicFeature. ${state.f()} INSTALLING")
                }
                SplitInstallSessionStatus.PENDING -> {

                    AppLogger.instance.logToCrashlytics("DynamicFeature. ${state.f()} PENDING")
                    stateSubject.onNext(FeatureState.ProgressState(state.f()[0], 0))
                }
                SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION -> {

                    AppLogger.instance.logToCrashlytics("DynamicFeature. ${state.f()} REQUIRES_USER_CONFIRMATION")

                    // Recorded as a non-fatal exception in addition to the log line. No state is
                    // emitted, so observers keep the last one.
                    FirebaseCrashlytics.getInstance().recordException(Throwable("DynamicFeature.. REQUIRES_USER_CONFIRMATION"))
                }

                SplitInstallSessionStatus.UNKNOWN -> {

                    AppLogger.instance.logToCrashlytics("DynamicFeature. ${state.f()} UNKNOWN")
                }
            }
        }
    }

    private fun onSplitInstallFailure(e: Exception) {

        // errorCode is typed Any?. It is an Int for SplitInstallException, otherwise the message
        // String or null, which matches no case below and falls to else.
        val errorCode = if (e is SplitInstallException) {

            e.errorCode
        } else {

            e.message
        }

        when (errorCode) {
            SplitInstallErrorCode.ACCESS_DENIED -> {

                AppLogger.instance.logToCrashlytics("DynamicFeature. ACCESS_DENIED")
            }
            SplitInstallErrorCode.ACTIVE_SESSIONS_LIMIT_EXCEEDED -> {

                AppLogger.instance.logToCrashlytics("DynamicFeature. ACTIVE_SESSIONS_LIMIT_EXCEEDED")
            }
            SplitInstallErrorCode.API_NOT_AVAILABLE -> {

                AppLogger.instance.logToCrashlytics("DynamicFeature. API_NOT_AVAILABLE")
            }
            SplitInstallErrorCode.APP_NOT_OWNED -> {

                AppLogger.instance.logToCrashlytics("DynamicFeature. APP_NOT_OWNED")
            }
            SplitInstallErrorCode.INCOMPATIBLE_WITH_EXISTING_SESSION -> {

                AppLogger.instance.logToCrashlytics("DynamicFeature. INCOMPATIBLE_WITH_EXISTING_SESSION")
            }

            SplitInstallErrorCode.INSUFFICIENT_STORAGE -> {

                AppLogger.instance.logToCrashlytics("DynamicFeature. INSUFFICIENT_STORAGE")
            }
            SplitInstallErrorCode.INTERNAL_ERROR -> {

                AppLogger.instance.logToCrashlytics("DynamicFeature. INTERNAL_ERROR")
            }
            SplitInstallErrorCode.INVALID_REQUEST -> {

                AppLogger.instance.logToCrashlytics("DynamicFeature. INVALID_REQUEST")
            }
            SplitInstallErrorCode.MODULE_UNAVAILABLE -> {

                AppLogger.instance.logToCrashlytics("DynamicFeature. MODULE_UNAVAILABLE")
            }
            SplitInstallErrorCode.NETWORK_ERROR -> {

                AppLogger.instance.logToCrashlytics("DynamicFeature. NETWORK_ERROR")
            }
            SplitInstallErrorCode.PLAY_STORE_NOT_FOUND -> {

                AppLogger.instance.logToCrashlytics("DynamicFeature. PLAY_STORE_NOT_FOUND")
            }
            SplitInstallErrorCode.SESSION_NOT_FOUND -> {

                AppLogger.instance.logToCrashlytics("DynamicFeature. SESSION_NOT_FOUND")
            }
            SplitInstallErrorCode.SPLITCOMPAT_COPY_ERROR -> {

                AppLogger.instance.logToCrashlytics("DynamicFeature. SPLITCOMPAT_COPY_ERROR")
            }
            SplitInstallErrorCode.SPLITCOMPAT_EMULATION_ERROR -> {

                AppLogger.instance.logToCrashlytics("DynamicFeature. SPLITCOMPAT_EMULATION_ERROR")
            }
            SplitInstallErrorCode.SPLITCOMPAT_VERIFICATION_ERROR -> {

                AppLogger.instance.logToCrashlytics("DynamicFeature. SPLITCOMPAT_VERIFICATION_ERROR")
            }
            else -> {

                // Reached by SplitInstallException codes not listed above and by every other
                // exception type, so the full exception is recorded.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        // Every install failure is reported to observers as a network error
        stateSubject.onNext(FeatureState.FailedState("NETWORK_ERROR"))
    }

    /**
     * All fields are private, so observers tell states apart only by subclass. isPending defaults
     * to true, so FailedState and InstalledState keep it, while IdleState and ProgressState clear
     * it.
     */
    abstract class FeatureState(private val moduleName: String = "",
                                private val isPending: Boolean = true,
                                private val progress: Int = 0,
                                private val isFailed: Boolean = false,
                                private val errorCode: String = "") {

        object IdleState : FeatureState(isPending = false)
        class FailedState(errorCode: String) : FeatureState(errorCode = errorCode, isFailed = true)
        class InstalledState(moduleName: String) : FeatureState(moduleName = moduleName)
        class ProgressState(moduleName: String, progress: Int) : FeatureState(moduleName = moduleName, progress = progress, isPending = false)
    }
}
