package ui.permissions

import android.app.Activity
import android.os.Bundle
import io.reactivex.rxjava3.core.Observable

/**
 * Stub loader: callbacks do nothing, and both flags are never assigned, so they always return false.
 */
internal class NoOpRewardedLoader : RewardedLoader {

    override fun getDismissals(): Observable<Unit> = Observable.never()

    override fun disable() = Unit

    override fun enable() = Unit

    override fun setNetworkExtras(bundle: Bundle) = Unit

    /**
     * Builds a new Observable.never() on every call, separate from the dismissals instance.
     */
    override fun show(activity: Activity, requestCode: Int): Observable<Int> =
        Observable.never()

    private var isLoaded: Boolean = false

    override fun isLoaded(): Boolean = isLoaded

    private var isEnabled: Boolean = false

    override fun isEnabled(): Boolean = isEnabled
}
