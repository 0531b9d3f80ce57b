/*
 * Lists product ids and the billing type of each; BillingManager passes the types to
 * PurchaseManager when it is created.
 */
package app.billing

/**
 * Product ids and their billing types.
 */
object ProductCatalog {
    const val ADS_FREE_INAPP = "ads_free_inapp"
    const val BASIC_SUBSCRIPTION = "basic_subscription"
    const val NEW_BASIC_PLAN = "new_basic_plan"
    const val PROMO_BASIC_PLAN = "promo_basic_plan"
    const val PREMIUM_SUBSCRIPTION = "premium_subscription"
    const val NEW_PREMIUM_PLAN = "new_premium_plan"
    const val BASIC_ANNUAL_SUBSCRIPTION = "basic_annual_subscription"
    const val NEW_BASIC_ANNUAL_PLAN = "new_basic_annual_plan"
    const val NEW_PREMIUM_ANNUAL_PLAN = "new_premium_annual_plan"
    const val PREMIUM_ANNUAL_SUBSCRIPTION = "premium_annual_subscription"

    /**
     * These test ids are matched alongside the live ones in PlanLimits, PlanTitles and
     * BillingManager's ads-free check.
     */
    const val TEST_ADS_FREE_INAPP = "test_ads_free_inapp"
    const val TEST_BASIC_SUBSCRIPTION = "test_basic_subscription"
    const val TEST_PREMIUM_SUBSCRIPTION = "test_premium_subscription"
    const val TEST_BASIC_ANNUAL_SUBSCRIPTION = "test_basic_annual_subscription"
    const val TEST_PREMIUM_ANNUAL_SUBSCRIPTION = "test_premium_annual_subscription"

    /**
     * Values are the type strings that syncPurchases queries, inapp or subs; getProductTypes
     * returns this map.
     */
    private val productTypes = mapOf(
        ADS_FREE_INAPP to "inapp",
        BASIC_SUBSCRIPTION to "subs",
        NEW_BASIC_PLAN to "subs",
        PROMO_BASIC_PLAN to "subs",
        PREMIUM_SUBSCRIPTION to "subs",
        NEW_PREMIUM_PLAN to "subs",
        BASIC_ANNUAL_SUBSCRIPTION to "subs",
        NEW_BASIC_ANNUAL_PLAN to "subs",
        NEW_PREMIUM_ANNUAL_PLAN to "subs",
        PREMIUM_ANNUAL_SUBSCRIPTION to "subs"
    )

    /**
     * Shares the newer plan ids with the live map and swaps in the test ids for the rest.
     */
    private val testProductTypes = mapOf(
        TEST_ADS_FREE_INAPP to "inapp",
        TEST_BASIC_SUBSCRIPTION to "subs",
        NEW_BASIC_PLAN to "subs",
        PROMO_BASIC_PLAN to "subs",
        TEST_PREMIUM_SUBSCRIPTION to "subs",
        NEW_PREMIUM_PLAN to "subs",
        TEST_BASIC_ANNUAL_SUBSCRIPTION to "subs",
        NEW_BASIC_ANNUAL_PLAN to "subs",
        TEST_PREMIUM_ANNUAL_SUBSCRIPTION to "subs",
        NEW_PREMIUM_ANNUAL_PLAN to "subs"
    )

    @JvmStatic
    fun getProductTypes(): Map<String, String> {
        return productTypes
    }
}
