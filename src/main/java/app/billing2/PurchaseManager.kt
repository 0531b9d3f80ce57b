/*
 * Wraps Google Play Billing in RxJava streams for looking up products, launching purchases,
 * querying purchases, acknowledging them and consuming them. The client comes from the
 * billingClient observable, and each operation flatMaps over it, so work runs only once that
 * stream emits a client. Live purchase updates from the listener are signature-checked, published
 * on purchaseEvents and acknowledged. A sync runs on each client emission, on restore and after
 * each consume; it queries in-app and subscription purchases, verifies and acknowledges them, and
 * saves them to purchaseStore, which consumeProduct reads later.
 */
package app.billing2

import app.billing3.PurchaseAcknowledgeObservable
import app.billing3.SkuDetailsObservable
import android.app.Activity
import android.app.Application
import android.text.TextUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.subjects.PublishSubject
import events.PurchaseError
import events.PurchaseEvent
import events.PurchaseUpdate
import utils.BillingResultChecker
import utils.ResponseCodes
import models.PurchaseWrapper
import models.SkuDetailWrapper
import java.io.IOException

@Suppress("MemberVisibilityCanBePrivate", "unused")
class PurchaseManager(
    private val application: Application,
    private val publicKey: String,
    private val products: Map<String, String>
) {

    private val purchaseStore = PurchaseCache(application)
    /**
     * Hot subject with no replay. Subscribers to getPurchaseUpdates see only events emitted after
     * they subscribe.
     */
    private val purchaseEvents = PublishSubject.create<PurchaseEvent>()
    /**
     * The listener sends every purchase result from the billing flow into onPurchasesUpdated.
     */
    private val billingClientWrapper =
        BillingClientWrapper(
            application,
            PurchasesUpdatedListener { billingResult, purchases ->
                onPurchasesUpdated(
                    billingResult,
                    purchases
                )
            })
    private var billingClient = billingClientWrapper.connect()

    /**
     * Every client emission starts a full sync, so purchases are re-read each time the stream
     * delivers a client, not only on the first one.
     */
    init {
        billingClient
            .doOnNext { syncPurchases() }
            .subscribe()
    }

    fun getPurchaseUpdates(): Observable<PurchaseEvent> {
        return purchaseEvents
    }

    fun restorePurchases() {
        Logger.instance.info("Restore purchases")
        syncPurchases()
    }

    /**
     * Reads only the first snapshot of cached purchases and consumes each one whose first product
     * id equals productId. If none match, the stream completes without calling consume, and the
     * completion log still runs.
     */
    fun consumeProduct(productId: String): Completable {
        return purchaseStore.loadPurchases()
            .take(1)
            .flatMapIterable { it }
            .filter { matchesProduct(productId, it) }
            .map { PurchaseWrapper(it) }
            .flatMapCompletable { consumePurchase(it) }
            .doOnComplete { logPurchaseConsumed() }
            .doOnError { logConsumeError(it) }
    }

    /**
     * take(1) is needed because the client stream may keep emitting. singleOrError then turns an
     * empty result into an error. A successful consume triggers a sync, so the cache drops the
     * consumed purchase.
     */
    fun consumePurchase(purchase: PurchaseWrapper): Completable {
        return billingClient
            .flatMap { consumeToken(purchase, it) }
            .take(1)
            .singleOrError()
            .ignoreElement()
            .doOnComplete { syncPurchases() }
    }

    fun getAllSkuDetails(): Single<List<SkuDetailWrapper>> {
        val subs = mutableListOf<String>()
        val inapps = mutableListOf<String>()

        // Products without a type are skipped; any type other than subscription counts as in-app.
        for (sku in products.keys) {
            val type = products[sku]
            if (!TextUtils.isEmpty(type)) {
                if (type == BillingClient.SkuType.SUBS) {
                    subs.add(sku)
                } else {
                    inapps.add(sku)
                }
            }
        }

        return if (subs.isNotEmpty() && inapps.isNotEmpty()) {
            val inappSingle = querySkuDetails(BillingClient.SkuType.INAPP, inapps)
            val subsSingle = querySkuDetails(BillingClient.SkuType.SUBS, subs)

            Single.zip(
                inappSingle,
                subsSingle,
                BiFunction<List<SkuDetailWrapper>, List<SkuDetailWrapper>, List<SkuDetailWrapper>> { products1, products2 ->
                    MergedSkuList(products1, products2)
                })

        } else if (subs.isNotEmpty()) {
            querySkuDetails(BillingClient.SkuType.SUBS, subs)
        } else {
            querySkuDetails(BillingClient.SkuType.INAPP, inapps)
        }
    }

    /**
     * If the query returns no details, get(0) throws inside map, and the Single fails with that
     * exception.
     */
    fun getSkuDetails(skuType: String, productId: String): Single<SkuDetailWrapper> {
        return querySkuDetails(skuType, listOf(productId))
            .map { it.get(0) }
    }

    fun querySkuDetails(
        skuType: String,
        skuList: List<String>
    ): Single<List<SkuDetailWrapper>> {

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(skuType)
            .build()

        val skuDetailsObservable = SkuDetailsObservable(params)

        // firstOrError takes the first client emission's result only, so later client emissions do
        // not re-run this query.
        return Observable.just(skuDetailsObservable)
            .flatMap { billingClient.flatMap(skuDetailsObservable::asSingle) }
            .firstOrError()
            .toObservable()
            .flatMapIterable { it }
            .map { SkuDetailWrapper(it) }
            .toList()
    }

    /**
     * Both queries run at the same time. The combined list has in-app purchases first. If either
     * query fails, the whole Single fails.
     */
    fun getAllPurchases(): Single<List<PurchaseWrapper>> {
        val inapps = queryPurchases(BillingClient.SkuType.INAPP)
        val subs = queryPurchases(BillingClient.SkuType.SUBS)
        return Single.zip(
            inapps,
            subs,
            BiFunction<List<PurchaseWrapper>, List<PurchaseWrapper>, List<PurchaseWrapper>> { i, s ->
                combineInappAndSubs(i, s)
            })
    }

    /**
     * queryPurchasesStream emits once and never completes, so take(1) is what lets toList finish.
     */
    fun queryPurchases(skuType: String): Single<List<PurchaseWrapper>> {
        return billingClient
            .flatMap { queryPurchasesStream(skuType, it) }
            .take(1)
            .flatMapIterable { it }
            .map { PurchaseWrapper(it) }
            .toList()
    }

    /**
     * skuType defaults to the configured type for productId, or an empty string if productId is
     * not in products. The returned productId only means the billing flow launched; the purchase
     * result itself arrives later through onPurchasesUpdated and getPurchaseUpdates.
     */
    fun purchaseProduct(
        activity: Activity,
        productId: String,
        skuType: String = getProductType(productId)
    ): Single<String> {
        return getSkuDetails(skuType, productId)
            .map { buildBillingFlowParams(it) }
            .flatMapObservable { startBillingFlow(activity, it) }
            .singleOrError()
            .flatMap { checkLaunchResult(productId, it) }
    }

    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Logger.instance.info("Purchases updated ${billingResult.responseCode}, purchases: $purchases")

        // A success code with a null list goes to the error branch, the same as any failure code.
        if (BillingResultChecker.isSuccess(billingResult) && purchases != null) {
            val verified = mutableListOf<Purchase>()
            for (purchase in purchases) {
                if (verifySignature(purchase)) {
                    Logger.instance.debug("Verified purchase received: %s", purchase)
                    verified.add(purchase)
                    // Each verified purchase is published before acknowledgement starts. Purchases
                    // that fail verification are neither published nor acknowledged.
                    purchaseEvents.onNext(PurchaseUpdate(purchase))
                } else {
                    Logger.instance.warn("Cannot verify purchase: $purchase")
                }
            }
            acknowledgePurchases(verified)
        } else {
            purchaseEvents.onNext(
                PurchaseError(
                    billingResult.responseCode,
                    ResponseCodes.errorMessage(billingResult.responseCode),
                    ResponseCodes.debugMessage(billingResult.responseCode)
                )
            )
        }
    }

    /**
     * Fire-and-forget: the subscription is not kept, and errors are only logged.
     */
    private fun syncPurchases() {
        getAllPurchases()
            .doOnSuccess { handleSyncedPurchases(it) }
            .doOnError { logSyncError(it) }
            .subscribe()
    }

    /**
     * Unverified purchases are dropped from the saved list, so the cache holds only verified
     * purchases. A null list saves an empty list.
     */
    private fun handleSyncedPurchases(purchases: List<PurchaseWrapper>?) {
        val verified = mutableListOf<Purchase>()
        if (purchases != null) {
            for (purchase in purchases) {
                if (verifySignature(purchase)) {
                    Logger.instance.debug("Verified purchase received: %s", purchase)
                    verified.add(purchase)
                }
            }
        }

        acknowledgePurchases(verified)
        purchaseStore.savePurchases(verified)
    }

    private fun combineInappAndSubs(
        inapps: List<PurchaseWrapper>,
        subs: List<PurchaseWrapper>
    ): List<PurchaseWrapper> {
        val list = mutableListOf<PurchaseWrapper>()
        list.addAll(inapps)
        list.addAll(subs)
        return list
    }

    private fun queryPurchasesStream(skuType: String, client: BillingClient) =
        Observable.create<List<Purchase>> { queryPurchasesEmitter(skuType, client, it) }

    private fun queryPurchasesEmitter(
        skuType: String,
        client: BillingClient,
        emitter: ObservableEmitter<List<Purchase>>
    ) {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(skuType)
            .build()

        // The callback emits exactly one list or an error and never calls onComplete.
        client.queryPurchasesAsync(params) { billingResult, purchases ->
            onPurchasesQueried(emitter, billingResult, purchases)
        }
    }

    private fun onPurchasesQueried(
        emitter: ObservableEmitter<List<Purchase>>,
        billingResult: BillingResult,
        purchases: List<Purchase>
    ) {
        if (ResponseCodes.isOk(billingResult.responseCode)) {
            emitter.onNext(purchases.toList())
        } else {
            emitter.onError(Throwable("Error on query purchases: ${billingResult.responseCode}"))
        }
    }

    /**
     * Only purchases in the PURCHASED state that are not yet acknowledged are sent. Pending
     * purchases and purchases already acknowledged are skipped.
     */
    private fun acknowledgePurchases(purchases: List<Purchase>) {
        Logger.instance.trace("Acknowledge Purchases: $purchases")

        if (purchases.isEmpty()) return

        Observable
            .fromIterable(purchases)
            .filter { !it.isAcknowledged }
            .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            .map { PurchaseAcknowledgeObservable(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build()) }
            .flatMap { consumeWithAction(it) }
            .doOnError { logAcknowledgeError(it) }
            .doOnNext { logAcknowledged(it) }
            .subscribe()
    }

    /**
     * Runs the acknowledge request against every client the stream emits, not only the first one.
     */
    private fun consumeWithAction(action: PurchaseAcknowledgeObservable) =
        billingClient.flatMap(action::asSingle)

    private fun consumeToken(purchase: PurchaseWrapper, client: BillingClient): Observable<Int> {
        val token = purchase.purchaseToken
        val action = app.billing3.ConsumeObservable(token)
        return action.asSingle(client)
    }

    /**
     * A failure reading the signature is logged and treated as unverified. Only IOException is
     * caught; other exceptions reach the caller.
     */
    private fun verifySignature(purchase: Purchase): Boolean {
        try {
            return SignatureVerifier.verify(publicKey, purchase.originalJson, purchase.signature)
        } catch (e: IOException) {
            Logger.instance.error("Error on trying to validate a purchase", e)
        }
        return false
    }

    /**
     * Only the first product id of a purchase is compared, so later ids in a multi-product
     * purchase never match.
     */
    private fun matchesProduct(productId: String, purchase: Purchase) =
        purchase.products.firstOrNull() == productId

    private fun getProductType(productId: String) =
        products[productId] ?: ""

    /**
     * Maps a failed launch result to an error whose message contains the whole BillingResult.
     */
    private fun checkLaunchResult(productId: String, billingResult: BillingResult): Single<String> {
        return if (BillingResultChecker.isSuccess(billingResult)) {
            Single.just(productId)
        } else {
            Single.error(Throwable("Error on launch billing flow: $billingResult"))
        }
    }

    private fun buildBillingFlowParams(details: SkuDetailWrapper): BillingFlowParams {
        return BillingFlowParams.newBuilder()
            .setSkuDetails(details)
            .build()
    }

    /**
     * launchBillingFlow is called once for each client emission. purchaseProduct's singleOrError
     * fails if more than one result arrives.
     */
    private fun startBillingFlow(activity: Activity, params: BillingFlowParams) =
        billingClient.flatMap {
            val billingResult = it.launchBillingFlow(activity, params)
            Observable.just(billingResult)
        }


    private fun logAcknowledgeError(e: Throwable) {
        Logger.instance.error("Error on purchase acknowledge", e)
    }

    private fun logAcknowledged(s: String?) {
        Logger.instance.info("Acknowledged: $s")
    }

    private fun logPurchaseConsumed() {
        Logger.instance.info("Purchase consumed")
    }

    private fun logConsumeError(e: Throwable?) {
        Logger.instance.error("Error on Purchase consume $e")
    }

    private fun logSyncError(e: Throwable?) {
        Logger.instance.error("Error on purchases sync $e")
    }

    /**
     * Concatenates the in-app list and then the subscription list into one mutable list.
     */
    private class MergedSkuList(
        products1: List<SkuDetailWrapper>,
        products2: List<SkuDetailWrapper>
    ) : ArrayList<SkuDetailWrapper>() {
        init {
            addAll(products1)
            addAll(products2)
        }
    }

    companion object {
        /**
         * Volatile makes a newly created instance visible to threads that check it outside the
         * lock.
         */
        @Volatile
        private var instance: PurchaseManager? = null

        /**
         * Double-checked creation. After the first instance exists, the arguments of later calls
         * are ignored.
         */
        fun getOrCreateInstance(
            application: Application,
            appPublicKey: String,
            products: Map<String, String>
        ): PurchaseManager {
            if (instance == null) {
                synchronized(PurchaseManager::class.java) {
                    if (instance == null) {
                        instance =
                            PurchaseManager(
                                application,
                                appPublicKey,
                                products
                            )
                    }
                }
            }
            return requireNotNull(instance)
        }

        /**
         * Throws IllegalArgumentException if getOrCreateInstance has not been called yet.
         */
        @JvmStatic
        fun getInstance(): PurchaseManager {
            return requireNotNull(instance)
        }
    }
}
