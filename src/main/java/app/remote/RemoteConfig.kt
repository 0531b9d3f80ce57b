package app.remote

import android.app.Application
import app.utils.SingleLazy
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * Remote Config values as RxJava streams. Until a fetch has activated values, reads give the
 * defaults set through setDefaults.
 */
class RemoteConfig(application: Application) {

    private val config = FirebaseRemoteConfig.getInstance()

    fun setDefaults(defaults: Map<String, Any>) {
        config.setDefaultsAsync(defaults)
    }

    /**
     * Completes once the fetched values are active; errors with the fetch failure.
     */
    fun fetch(): Completable = Completable.create { emitter ->
        config.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) emitter.onComplete()
            else emitter.onError(task.exception ?: IllegalStateException("Remote config fetch failed"))
        }
    }

    fun getLong(key: String): Single<Long> = Single.fromCallable { config.getLong(key) }

    fun getString(key: String): Single<String> = Single.fromCallable { config.getString(key) }

    companion object : SingleLazy<RemoteConfig, Application>(::RemoteConfig)
}
