/*
 * Base for the billing observables that serve as their own subscribe source; disposal is tracked
 * only by whether the BillingClient reference is null.
 */
package app.billing3

import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.disposables.Disposable
import com.android.billingclient.api.BillingClient

abstract class BillingClientObservable<T : Any> : ObservableOnSubscribe<T>, Disposable {
    var client: BillingClient? = null
    override fun isDisposed(): Boolean = client == null
    override fun dispose() {
        client = null
    }
}
