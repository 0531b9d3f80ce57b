/*
 * Keeps the app's stored plan state in step with the billing library. At construction it
 * subscribes to purchase updates and loads product details. Once the details load, syncPurchases
 * queries in-app and subscription purchases together, and processPurchases writes ads-free status,
 * product ids, expiry and plan type to PreferencesStore. planType, isFreePlan and the observe
 * methods only read that store, so they reflect whatever the last sync wrote. One instance is
 * handed out through the companion object.
 */
package app.billing

import android.app.Application
import app.billing2.PurchaseManager
import app.log3.AppLog
import app.log3.LogCategory
import app.prefs.AppPreferences
import app.utils.SingleLazy
import events.PurchaseError
import events.PurchaseEvent
import events.PurchaseUpdate
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import models.PurchaseWrapper
import models.SkuDetailWrapper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.Date
import kotlin.math.floor

class BillingManager private constructor(application: Application) {

    private val preferences: PreferencesStore = AppPreferences(application)
    private val billing: PurchaseManager = PurchaseManager.getOrCreateInstance(
        application,
        "YOUR_PLAY_BILLING_PUBLIC_KEY",
        ProductCatalog.getProductTypes()
    )
    private val plansSubject: BehaviorSubject<List<SkuDetailWrapper>> = BehaviorSubject.create()

    /**
     * Set from the loaded product details; stays null until they arrive, or when the promo id is
     * not among them.
     */
    var promoPlan: SkuDetailWrapper? = null
        private set

    val planType: String
        get() = preferences.getPlanType()

    val productIds: Set<String>
        get() = preferences.getProductIds()

    val isFreePlan: Boolean
        get() = "free_subscription" == preferences.getPlanType()

    /**
     * Both chains subscribe here, and their Disposables are not kept. The second chain publishes
     * the plans and sets promoPlan in doOnSuccess before andThen triggers the first sync.
     */
    init {
        billing.getPurchaseUpdates()
            .doOnNext { onBillingEvent(it) }
            .subscribe()

        billing.getAllSkuDetails()
            .doOnSuccess { onPlansLoaded(it) }
            .ignoreElement()
            .andThen { onBillingReconnected(it) }
            .doOnError { onPurchasesSyncError(it) }
            .subscribe()
    }

    fun refreshBilling() {
        billing.restorePurchases()
    }

    /**
     * processPurchases runs only after both queries succeed. If either query fails,
     * onPurchasesError logs the error and the stored plan state is left unchanged.
     */
    fun syncPurchases() {
        AppLog.debug(LogCategory.BILLING, "start syncPurchases")
        Single.zip(
            billing.queryPurchases("inapp"),
            billing.queryPurchases("subs"),
            { inApps: List<PurchaseWrapper>, subs: List<PurchaseWrapper> ->
                processPurchases(inApps, subs)
            }
        )
            .ignoreElement()
            .doOnError { onPurchasesError(it) }
            .doOnSubscribe { onSyncStarted(it) }
            .subscribe()
    }

    fun observePlanType(): Observable<String> {
        return preferences.observePlanTypeStream()
    }

    /**
     * If a plan type is already stored, the first emission from the stream is dropped; if the
     * stored value is empty, nothing is skipped.
     */
    fun observePlanTypeChanges(): Observable<String> {
        val skipCount = if (preferences.getPlanType()!!.isNotEmpty()) 1L else 0L
        return preferences.observePlanTypeStream().skip(skipCount)
    }

    private fun containsProduct(list: List<PurchaseWrapper>, productId: String): Boolean {
        return list.firstOrNull()?.products?.contains(productId) ?: false
    }

    private fun processPurchases(inApps: List<PurchaseWrapper>, subs: List<PurchaseWrapper>): Boolean {
        AppLog.debug(LogCategory.BILLING, "syncPurchases complete. Processing")
        preferences.setAdsFree(
            containsProduct(inApps, ProductCatalog.ADS_FREE_INAPP) ||
                    containsProduct(inApps, ProductCatalog.TEST_ADS_FREE_INAPP)
        )
        // When there are no subscriptions at all, the plan resets to free_subscription with expiry
        // 0, whereas an expired subscription below stores -1.
        if (subs.isNotEmpty()) {
            var planType: String? = this.planType
            var latestExpiry = preferences.getExpiryTime()

            val productIds = subs.mapNotNull { it.orderId }.toSet()
            preferences.setProductIds(productIds)

            // Starts from the stored expiry and accepts only auto-renewing purchases whose
            // computed expiry is at least as late; each accepted purchase also sets the plan to
            // its first product id. Non-renewing purchases never change the plan here.
            for (purchase in subs) {
                if (purchase.isAutoRenewing && latestExpiry <= getSubscriptionExpiry(purchase)) {
                    latestExpiry = getSubscriptionExpiry(purchase)
                    planType = purchase.products.first()
                }
            }

            // Example: if the latest expiry was yesterday, the plan becomes free_subscription and
            // -1 is stored, which the log line below prints as a dash.
            if (System.currentTimeMillis() > latestExpiry) {
                planType = "free_subscription"
                latestExpiry = -1L
            }

            AppLog.verboseFormatted(
                LogCategory.BILLING,
                "OnSubscriptionUpdate: $planType valid until: %s",
                if (latestExpiry != -1L) Date(latestExpiry).toString() else "-"
            )

            preferences.setSubscriptionExpiry(latestExpiry)
            preferences.setPlanType(planType!!)
        } else {
            preferences.setSubscriptionExpiry(0L)
            preferences.setPlanType("free_subscription")
        }
        // Always true; the value only gives Single.zip something to emit.
        return true
    }

    private fun onBillingEvent(event: PurchaseEvent) {
        AppLog.verbose(LogCategory.BILLING, "OnBillingEvent")
        if (event is PurchaseUpdate) {
            syncPurchases()
        } else {
            val isError = event is PurchaseError
        }
    }

    private fun onPlansLoaded(list: List<SkuDetailWrapper>) {
        plansSubject.onNext(list)
        promoPlan = list.firstOrNull { it.sku == ProductCatalog.PROMO_BASIC_PLAN }
    }

    private fun onBillingReconnected(observer: io.reactivex.rxjava3.core.CompletableObserver) {
        syncPurchases()
    }

    private fun onPurchasesSyncError(e: Throwable) {
        AppLog.error(LogCategory.BILLING, "Error on purchases sync")
    }

    private fun onPurchasesError(e: Throwable) {
        AppLog.error(LogCategory.BILLING, "Error on getPurchases: ${e.localizedMessage}")
    }

    private fun onSyncStarted(disposable: io.reactivex.rxjava3.disposables.Disposable) {
        AppLog.verbose(LogCategory.BILLING, "Syncing subscriptions")
    }

    /**
     * Rolls the purchase time forward by whole billing periods to the end of the current one.
     * Example: for a 30-day plan bought 45 days ago, floor(1.5) + 1 gives 2 periods, so expiry is
     * purchase time plus 60 days. A null purchase yields the current time.
     */
    private fun getSubscriptionExpiry(purchase: PurchaseWrapper?): Long {
        return if (purchase != null) {
            val productId = purchase.products.first()
            val period = PlanTitles.getPlanPeriodMillis(productId)
            val diff = System.currentTimeMillis() - purchase.purchaseTime
            val periodCount = floor(diff.toDouble() / period).toInt() + 1
            purchase.purchaseTime + periodCount * period
        } else {
            System.currentTimeMillis()
        }
    }

    companion object : SingleLazy<BillingManager, Application>(::BillingManager) {
        @JvmStatic
        override fun getInstance(): BillingManager = super.getInstance()

        fun getInstanceWith(arg: Application): BillingManager = super.resolve(arg)
    }
}
