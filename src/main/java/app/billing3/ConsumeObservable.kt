/*
 * Turns a consume request for one purchase token into an Observable. asSingle stores the client
 * and creates an Observable with this object as its source. Each subscription then sends its own
 * consumeAsync call. The callback hands the result to emitConsumeResult, which emits the response
 * code and completes, or signals an error.
 */
package app.billing3

import app.billing.util.checkResultCode
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import io.meltelor.billing.exception.BillingResponseException

/**
 * 消耗物品的 [Observable].
 */
class ConsumeObservable(
    private val token: String
) : BillingClientObservable<Int>() {
    fun asSingle(client: BillingClient): Observable<Int> {
        this.client = client
        return Observable.create(
            this
        )
    }

    override fun subscribe(emitter: ObservableEmitter<Int>) {
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(token)
            .build()
        // Throws IllegalArgumentException if asSingle was never called or dispose has already
        // cleared the client.
        val client = requireNotNull(client)
        client.consumeAsync(
            params,
            { result, _ ->
                emitConsumeResult(
                    emitter = emitter,
                    result = result
                )
            }
        )
    }

    companion object {
        private fun emitConsumeResult(
            emitter: ObservableEmitter<Int>,
            result: BillingResult
        ) {
            // A result that arrives after the downstream disposed is dropped without emitting
            // anything.
            if (emitter.isDisposed) return
            // On success the value emitted is the response code itself. Any code that fails
            // checkResultCode becomes a BillingResponseException carrying that code.
            if (result.checkResultCode()) {
                emitter.onNext(result.responseCode)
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
