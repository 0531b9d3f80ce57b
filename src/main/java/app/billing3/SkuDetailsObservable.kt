/*
 * Turns a SKU details query into an Observable that emits the returned list once. asSingle stores
 * the client and creates an Observable with this object as its source. Each subscription issues
 * querySkuDetailsAsync with the stored params. emitSkuDetails then turns the callback's result and
 * list into onNext plus onComplete, or into onError.
 */
package app.billing3

import app.billing.util.checkResultCode
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import io.meltelor.billing.exception.BillingResponseException

class SkuDetailsObservable(
    private val params: SkuDetailsParams
) : BillingClientObservable<List<SkuDetails>>() {
    fun asSingle(client: BillingClient): Observable<List<SkuDetails>> {
        this.client = client
        return Observable.create(
            this
        )
    }


    override fun subscribe(emitter: ObservableEmitter<List<SkuDetails>>) {
        // Throws IllegalArgumentException if no client was set through asSingle or the client was
        // cleared by dispose.
        val client = requireNotNull(client)
        client.querySkuDetailsAsync(
            params,
            { result, skuDetails ->
                emitSkuDetails(
                    emitter = emitter,
                    result = result,
                    skuDetails = skuDetails
                )
            }
        )
    }

    companion object {
        private fun emitSkuDetails(
            emitter: ObservableEmitter<List<SkuDetails>>,
            result: BillingResult,
            skuDetails: List<SkuDetails>?
        ) {
            // Skips emitting when the subscriber has already disposed.
            if (emitter.isDisposed) return
            // A null list counts as a failure even if checkResultCode accepts the result. In that
            // case the error still carries the response code, so a passing code can appear inside
            // the exception.
            if (result.checkResultCode() && skuDetails != null) {
                emitter.onNext(skuDetails)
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
