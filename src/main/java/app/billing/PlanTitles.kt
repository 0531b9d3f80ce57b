/*
 * Turns plan ids into localized titles and billing period lengths; BillingManager uses the periods
 * to compute subscription expiry.
 */
package app.billing

import android.content.Context
import io.meltelor.R

object PlanTitles {
    @JvmStatic
    fun getPlanTitle(context: Context): String {
        return getPlanTitleFor(context, BillingManager.getInstance().planType)
    }

    /**
     * Unknown ids and null fall back to the simple title.
     */
    @JvmStatic
    fun getPlanTitleFor(context: Context, plan: String?): String = when (plan) {
        "promo_basic_plan", "test_basic_subscription", "new_basic_plan",
        "test_basic_annual_subscription", "basic_subscription", "new_basic_annual_plan",
        "basic_annual_subscription" -> context.getString(R.string.basic)

        "new_premium_plan", "premium_annual_subscription", "new_premium_annual_plan",
        "test_premium_annual_subscription", "premium_subscription",
        "test_premium_subscription" -> context.getString(R.string.premium)

        "test_ads_free_inapp", "ads_free_inapp" -> context.getString(R.string.ads_free)

        else -> context.getString(R.string.simple)
    }

    /**
     * The Long literals keep the products from overflowing Int, since 364 days is 31,449,600,000
     * ms. Test ids use 5 or 30 minutes, and unknown ids, including the ads-free ones, return -1.
     */
    @JvmStatic
    fun getPlanPeriodMillis(planId: String): Long = when (planId) {
        "promo_basic_plan" -> 30L * 24 * 60 * 60 * 1000
        "test_basic_subscription" -> 5 * 60 * 1000L
        "new_premium_plan" -> 30L * 24 * 60 * 60 * 1000
        "premium_annual_subscription", "new_premium_annual_plan" -> 364L * 24 * 60 * 60 * 1000
        "new_basic_plan", "basic_subscription" -> 30L * 24 * 60 * 60 * 1000
        "test_basic_annual_subscription", "test_premium_annual_subscription" -> 30 * 60 * 1000L
        "new_basic_annual_plan", "basic_annual_subscription" -> 364L * 24 * 60 * 60 * 1000
        "premium_subscription" -> 30L * 24 * 60 * 60 * 1000
        "test_premium_subscription" -> 5 * 60 * 1000L
        else -> -1L
    }
}
