package ui.permissions

import android.app.Activity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

internal interface InterstitialLoader: AdLoader {

    fun isLoaded(): Boolean

    /**
     * Returns a Completable, whereas RewardedLoader's show returns an Observable carrying Int values.
     */
    fun show(activity: Activity, requestCode: Int): Completable

    fun getDismissals(): Observable<Unit>
}
