package ui.permissions

import android.app.Activity
import android.os.Bundle
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Stub loader: callbacks do nothing, and show returns Completable.complete() for any activity and code.
 */
internal class NoOpInterstitialLoader: InterstitialLoader {

    override fun disable() = Unit

    override fun enable() = Unit

    override fun setNetworkExtras(bundle: Bundle) = Unit

    override fun getDismissals(): Observable<Unit> = Observable.never()

    override fun show(activity: Activity, requestCode: Int): Completable =
        Completable.complete()

    /**
     * Neither flag is assigned in this class, so isEnabled and isLoaded always return false.
     */
    private var isEnabled: Boolean = false

    override fun isEnabled(): Boolean = isEnabled

    private var isLoaded: Boolean = false

    override fun isLoaded(): Boolean = isLoaded
}
