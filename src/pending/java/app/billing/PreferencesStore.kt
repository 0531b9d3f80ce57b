package app.billing

import ii.s_2

/**
 * Persisted billing and plan state.
 */
interface PreferencesStore {
    fun getPlanType(): String
    fun getExpiryTime(): Long
    fun observePlanTypeStream(): s_2<String>
    fun observeAdsFree(): s_2<Boolean>
    fun getProductIds(): Set<String>
    fun setProductIds(products: Set<String>)
    fun setPlanType(planType: String)
    /**
     * Expiry is -1 for a lapsed subscription and 0 when none exist; see processPurchases.
     */
    fun setSubscriptionExpiry(expiry: Long)
    fun setAdsFree(adsFree: Boolean)
    fun hasPurchases(): Boolean
}
