/*
 * Stand-in for com.android.billingclient:billing (Google Play Billing Library): the Play Store's billing
 * service can't be reached here. The client talks to LocalPlayStore, a store that lists the products of
 * stubs/resources/billing/catalog.json (with their prices) and holds no purchases, so the app runs unpaid:
 * a billing flow is refused. Only test code puts purchases into it.
 * Only the members the app calls are here.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }
        fun enablePendingPurchases(): Builder = this
        /**
         * build() here checks nothing, while the library's builder throws IllegalArgumentException
         * when no listener was set or enablePendingPurchases() was not called.
         */
        fun build(): BillingClient = BillingClient(listener)
    }

    private val main = Handler(Looper.getMainLooper())
    private var connected = false

    val isReady: Boolean get() = connected

    /** Replies on the main thread, as the real client does. */
    fun startConnection(stateListener: BillingClientStateListener) {
        // Setup always answers OK here and onBillingServiceDisconnected is never called; the
        // library binds to the billing service and can fail or disconnect.
        main.post {
            connected = true
            stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
        }
    }

    fun endConnection() {
        connected = false
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, l: PurchasesResponseListener) {
        main.post {
            if (!connected) l.onQueryPurchasesResponse(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), emptyList())
            else l.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), LocalPlayStore.owned(params.productType))
        }
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, l: SkuDetailsResponseListener) {
        main.post {
            if (!connected) l.onSkuDetailsResponse(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null)
            else l.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), LocalPlayStore.details(params.skuType, params.skusList))
        }
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) {
        // Unlike the two queries, acknowledge and consume don't check the connection in this stub;
        // the library answers SERVICE_DISCONNECTED when the client isn't ready.
        main.post {
            val code = if (LocalPlayStore.acknowledge(params.purchaseToken)) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
            l.onAcknowledgePurchaseResponse(BillingResult(code))
        }
    }

    fun consumeAsync(params: ConsumeParams, l: ConsumeResponseListener) {
        main.post {
            val code = if (LocalPlayStore.consume(params.purchaseToken)) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
            l.onConsumeResponse(BillingResult(code), params.purchaseToken)
        }
    }

    /** No payment can be taken here: the flow is refused as the store being unavailable. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult =
        BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Play Store not reachable")

    companion object {
        // The context is ignored here; the library's client keeps it to bind to the billing
        // service.
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()
    }
}

/** The purchases and products of the stand-in store: the catalog's products, no purchases unless test code adds them. */
object LocalPlayStore {
    private val purchases = mutableMapOf<String, MutableList<Purchase>>()
    private val catalogue = mutableListOf<SkuDetails>().apply {
        val json = org.json.JSONArray(LocalPlayStore::class.java.getResource("/billing/catalog.json")!!.readText())
        for (i in 0 until json.length()) add(SkuDetails(json.getJSONObject(i).toString()))
    }
    private val acknowledged = mutableSetOf<String>()

    @JvmStatic
    @Synchronized
    fun addPurchase(productType: String, purchase: Purchase) {
        purchases.getOrPut(productType) { mutableListOf() }.add(purchase)
    }

    @JvmStatic
    @Synchronized
    fun addProduct(details: SkuDetails) {
        catalogue.add(details)
    }

    @JvmStatic
    @Synchronized
    fun clear() {
        purchases.clear(); catalogue.clear(); acknowledged.clear()
    }

    @Synchronized
    internal fun owned(type: String): List<Purchase> = purchases[type].orEmpty().toList()

    @Synchronized
    internal fun details(type: String, skus: List<String>): List<SkuDetails> =
        catalogue.filter { it.type == type && it.sku in skus }

    @Synchronized
    internal fun acknowledge(token: String): Boolean {
        val owned = purchases.values.any { list -> list.any { it.purchaseToken == token } }
        if (owned) acknowledged.add(token)
        return owned
    }

    @Synchronized
    internal fun consume(token: String): Boolean =
        purchases.values.any { list -> list.removeAll { it.purchaseToken == token } }

    @Synchronized
    internal fun isAcknowledged(token: String): Boolean = token in acknowledged
}

class BillingResult @JvmOverloads constructor(val responseCode: Int, val debugMessage: String = "") {
    override fun toString(): String = "Response Code: $responseCode, Debug Message: $debugMessage"
}

open class Purchase(val originalJson: String, val signature: String) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    private val json = JSONObject(originalJson)

    val products: List<String>
        get() {
            val ids = json.optJSONArray("productIds")
            if (ids != null) return (0 until ids.length()).map { ids.getString(it) }
            return if (json.has("productId")) listOf(json.getString("productId")) else emptyList()
        }
    val orderId: String? get() = json.optString("orderId").ifEmpty { null }
    val packageName: String get() = json.optString("packageName")
    val purchaseTime: Long get() = json.optLong("purchaseTime")
    val purchaseToken: String get() = json.optString("token", json.optString("purchaseToken"))
    val purchaseState: Int get() = if (json.optInt("purchaseState", 1) == 4) PurchaseState.PENDING else PurchaseState.PURCHASED
    val isAutoRenewing: Boolean get() = json.optBoolean("autoRenewing")
    /**
     * This stub also counts tokens acknowledged through LocalPlayStore, so an existing Purchase
     * turns acknowledged without new JSON; the library's Purchase reads only its JSON.
     */
    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged") || LocalPlayStore.isAcknowledged(purchaseToken)

    override fun equals(other: Any?): Boolean =
        other is Purchase && originalJson == other.originalJson && signature == other.signature

    override fun hashCode(): Int = originalJson.hashCode()
    override fun toString(): String = "Purchase. Json: $originalJson"
}

open class SkuDetails(val originalJson: String) {
    private val json = JSONObject(originalJson)
    val sku: String get() = json.optString("productId")
    val type: String get() = json.optString("type")
    val price: String get() = json.optString("price")
    val priceAmountMicros: Long get() = json.optLong("price_amount_micros")
    val priceCurrencyCode: String get() = json.optString("price_currency_code")
    val subscriptionPeriod: String get() = json.optString("subscriptionPeriod")
    val freeTrialPeriod: String get() = json.optString("freeTrialPeriod")
    val introductoryPrice: String get() = json.optString("introductoryPrice")
    val title: String get() = json.optString("title")
    val description: String get() = json.optString("description")

    override fun equals(other: Any?): Boolean = other is SkuDetails && originalJson == other.originalJson
    override fun hashCode(): Int = originalJson.hashCode()
    override fun toString(): String = "SkuDetails: $originalJson"
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder internal constructor() {
        private var type = ""
        fun setProductType(type: String): Builder = apply { this.type = type }
        /**
         * An unset product type is accepted here; the library's build() throws
         * IllegalArgumentException.
         */
        fun build(): QueryPurchasesParams = QueryPurchasesParams(type)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class SkuDetailsParams private constructor(val skuType: String, val skusList: List<String>) {
    class Builder internal constructor() {
        private var type = ""
        private var skus: List<String> = emptyList()
        fun setSkusList(skus: List<String>): Builder = apply { this.skus = ArrayList(skus) }
        fun setType(type: String): Builder = apply { this.type = type }
        /**
         * An unset type or list is accepted here; the library's build() throws
         * IllegalArgumentException for either.
         */
        fun build(): SkuDetailsParams = SkuDetailsParams(type, skus)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var token = ""
        fun setPurchaseToken(token: String): Builder = apply { this.token = token }
        /**
         * An unset token is accepted here; the library's build() throws IllegalArgumentException.
         */
        fun build(): AcknowledgePurchaseParams = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var token = ""
        fun setPurchaseToken(token: String): Builder = apply { this.token = token }
        /**
         * An unset token is accepted here; the library's build() throws IllegalArgumentException.
         */
        fun build(): ConsumeParams = ConsumeParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails?) {
    class Builder internal constructor() {
        private var details: SkuDetails? = null
        fun setSkuDetails(details: SkuDetails): Builder = apply { this.details = details }
        fun build(): BillingFlowParams = BillingFlowParams(details)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetails: List<SkuDetails>?)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}
