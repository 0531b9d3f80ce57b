/*
 * Fetches the Firebase Installations ID once per provider and shares it through a cached Single.
 * Construction subscribes at once, so the fetch starts before any caller asks. fetchInstanceId
 * bridges the Task callback into the emitter, and onInstanceIdTask turns the task's outcome into
 * success or error. Callers then get the cached result on the main thread.
 */
package app.identity

import android.app.Application
import app.log.Logger
import app.retry.RetryWithDelay
import app.utils.SingleLazy
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.schedulers.Schedulers

class InstanceIdProvider
private constructor(application: Application) {

    // The catch handles only exceptions thrown while starting the request; results that arrive
    // later reach the emitter through the listener.
    private fun fetchInstanceId(emitter: SingleEmitter<String>) {
        try {
            FirebaseInstallations
                    .getInstance()
                    .id
                    .addOnCompleteListener { onInstanceIdTask(emitter, it) }
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }

    // Work starts on the io scheduler; failures go to RetryWithDelay, and an error that gets past
    // it is logged. cache() then replays the one terminal result, success or error, to every later
    // subscriber.
    private val instanceIdStream: Single<String> = Single.create<String> { emitter -> fetchInstanceId(emitter) }
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(retryIn = ::logFetchRetry))
            .doOnError(::logFetchError)
            .cache()

    // The private constructor is handed to SingleLazy by reference, and both getInstance overloads
    // go through it.
    companion object : SingleLazy<InstanceIdProvider, Application>(::InstanceIdProvider) {
        @JvmStatic
        override fun getInstance(): InstanceIdProvider = getValue()

        @JvmStatic
        override fun getInstance(application: Application): InstanceIdProvider = resolve(application)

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

        // When the task fails without an exception, a generic one is made so the Single still
        // ends.
        private fun onInstanceIdTask(emitter: SingleEmitter<String>, task: Task<String>) {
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

    // This must stay below instanceIdStream's declaration, or the property would still be null
    // here.
    init {
        instanceIdStream.subscribe()
    }

    // Only delivery moves to the main thread; the fetch itself still runs once on io.
    fun observeInstanceId(): Single<String> = instanceIdStream.observeOn(AndroidSchedulers.mainThread())

}
