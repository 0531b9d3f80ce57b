/*
 * connect starts the connection when needed and returns a BehaviorSubject, so late subscribers get
 * the last connected client at once. A failed setup emits nothing and the subject never completes;
 * only a later connect call tries again.
 */
package app.billing2

import android.app.Application
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import utils.BillingResultChecker

/**
 * Holds one billing client and hands it out once it is connected. Each (re)connection emits the
 * client again; a lost connection is started anew.
 */
class BillingClientWrapper(
    application: Application,
    listener: PurchasesUpdatedListener
) {
    private val client: BillingClient = BillingClient.newBuilder(application)
        .setListener(listener)
        .enablePendingPurchases()
        .build()
    private val readyClients = BehaviorSubject.create<BillingClient>()
    private var connecting = false

    fun connect(): Observable<BillingClient> {
        startConnection()
        return readyClients
    }

    @Synchronized
    private fun startConnection() {
        // The flag stops a second connect from starting a parallel attempt while one is pending,
        // and a ready client needs no new attempt.
        if (connecting || client.isReady) return
        connecting = true
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Cleared before the result is checked, so a later connect can retry after a
                // failed setup.
                connecting = false
                if (BillingResultChecker.isSuccess(billingResult)) {
                    Logger.instance.info("Billing client connected")
                    readyClients.onNext(client)
                } else {
                    Logger.instance.warn("Billing setup failed: $billingResult")
                }
            }

            override fun onBillingServiceDisconnected() {
                connecting = false
                Logger.instance.warn("Billing service disconnected")
                // Reconnects at once when the connection is lost. A success emits the same client
                // again to every subscriber.
                startConnection()
            }
        })
    }
}
