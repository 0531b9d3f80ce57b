package ui.permissions

import android.app.Activity
import io.reactivex.rxjava3.core.Observable

internal interface RewardedLoader : AdLoader {

    fun isLoaded(): Boolean

    /**
     * Same shape as InterstitialLoader, except that show yields an Observable of Int instead of a Completable.
     */
    fun show(activity: Activity, requestCode: Int): Observable<Int>

    fun getDismissals(): Observable<Unit>
}
