/*
 * Turns an acknowledge-purchase request into an Observable. asSingle stores the client and creates
 * an Observable with this object as its source. On each subscription, subscribe sends
 * acknowledgePurchase with the fixed params. The callback passes the result to emitPurchaseToken,
 * which emits the acknowledged token and completes, or signals an error.
 */
package app.billing3

import app.billing.util.checkResultCode
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import io.meltelor.billing.exception.BillingResponseException

class PurchaseAcknowledgeObservable(
    private val params: AcknowledgePurchaseParams
) : BillingClientObservable<String>() {
    fun asSingle(client: BillingClient): Observable<String> {
        this.client = client
        return Observable.create(
            this
        )
    }

    override fun subscribe(emitter: ObservableEmitter<String>) {
        // Fails with IllegalArgumentException when asSingle has not set the client or dispose has
        // cleared it.
        val client = requireNotNull(client)
        client.acknowledgePurchase(
            params,
            { result ->
                emitPurchaseToken(
                    emitter = emitter,
                    observable = this,
                    result = result
                )
            }
        )
    }

    companion object {
        private fun emitPurchaseToken(
            emitter: ObservableEmitter<String>,
            observable: PurchaseAcknowledgeObservable,
            result: BillingResult
        ) {
            // Results that arrive after the downstream disposed are ignored.
            if (emitter.isDisposed) return
            if (result.checkResultCode()) {
                // The token comes from the params this object was built with, not from the result,
                // so callers get back the token they acknowledged.
                emitter.onNext(observable.params.purchaseToken)
                emitter.onComplete()
            } else {
                emitter.onError(
                    BillingResponseException(
                        resultCode = result.responseCode
                    )
                )
            }
        }
    }
}
