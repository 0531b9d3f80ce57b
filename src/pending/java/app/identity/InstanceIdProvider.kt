package app.identity

import android.app.Application
import app.log2.Logger
import app.retry.RetryWithDelay
import app.utils.SingleLazy
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations
import ii.a0_2
import ii.z_2

class InstanceIdProvider
private constructor(application: Application) {

    // An exception thrown while starting the request is passed to emitter.onError instead of
    // escaping the caller.
    private fun fetchInstanceId(emitter: a0_2<String>) {
        try {
            FirebaseInstallations
                    .getInstance()
                    .id
                    .addOnCompleteListener { onInstanceIdTask(emitter, it) }
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }

    private val instanceIdStream: z_2<String> = z_2.h<String> { emitter -> fetchInstanceId(emitter) }
            .K(hj.a_2.c())
            .G(RetryWithDelay(retryIn = ::logFetchRetry))
            .o(::logFetchError)
            .f()

    // The constructor is private, so instances come only through SingleLazy.
    companion object : SingleLazy<InstanceIdProvider, Application>(::InstanceIdProvider) {
        @JvmStatic
        fun getInstance(): InstanceIdProvider = getValue()

        @JvmStatic
        fun getInstance(application: Application): InstanceIdProvider = resolve(application)

        private fun logFetchRetry(interval: Long) {
            Logger.debug(
                    "Identify",
                    "FirebaseInstanceId will retry in $interval(s)"
            )
        }

        private fun logFetchError(throwable: Throwable) {
            Logger.error(
                    "Identify",
                    "Error on FirebaseInstanceId fetch $throwable"
            )
        }

        // A failed task with no exception still gets an error, so the emitter always terminates;
        // onSuccess is called before the id is logged.
        private fun onInstanceIdTask(emitter: a0_2<String>, task: Task<String>) {
            if (task.isSuccessful) {
                emitter.onSuccess(task.result)
                Logger.info(
                        "Identification",
                        "FirebaseInstanceId: ${task.result}"
                )
            } else {
                task
                        .exception
                        ?.let { emitter.onError(it) }
                        ?: emitter.onError(Exception("Cannot get InstanceId"))
            }
        }
    }

    // Property initializers and init run in declaration order, so instanceIdStream is already
    // built here; moving this block above it would touch null.
    init {
        instanceIdStream.H()
    }

    fun observeInstanceId(): z_2<String> = instanceIdStream.E(ki.a_2.a())

}
