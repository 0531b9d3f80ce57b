package app.remote

import io.reactivex.rxjava3.core.Single

/**
 * Remote config as the auth layer reads it: run an action once fetched values are active (or the
 * fetch failed), and the switch for anonymous sign-in.
 */
class RemoteModule private constructor() {

    val config: Readiness get() = Readiness()

    fun anonymousEnabled(): Single<Boolean> =
        RemoteConfig.getInstance().getLong("sync_anonymous_enabled").map { it == 1L }

    class Readiness internal constructor() {
        private var action: () -> Unit = {}

        fun onReady(action: () -> Unit): Readiness = apply { this.action = action }

        fun start() {
            RemoteConfigFlags.fetchRemoteConfig()
                .onErrorComplete()
                .subscribe { action() }
        }
    }

    companion object {
        @JvmStatic
        val instance = RemoteModule()
    }
}
