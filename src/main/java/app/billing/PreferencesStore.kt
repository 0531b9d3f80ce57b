/*
 * Declares the persisted plan, expiry, product id and ads-free state that BillingManager writes
 * after each purchase sync.
 */
package app.billing

import io.reactivex.rxjava3.core.Observable

/**
 * Persisted billing and plan state.
 */
interface PreferencesStore {
    fun getPlanType(): String
    /**
     * BillingManager stores 0 here when no subscriptions exist and -1 once they have expired.
     */
    fun getExpiryTime(): Long
    fun observePlanTypeStream(): Observable<String>
    fun observeAdsFree(): Observable<Boolean>
    fun getProductIds(): Set<String>
    fun setProductIds(products: Set<String>)
    fun setPlanType(planType: String)
    fun setSubscriptionExpiry(expiry: Long)
    fun setAdsFree(adsFree: Boolean)
    fun hasPurchases(): Boolean
    fun isSurveyShown(): Boolean
}
