/*
 * Loads the store's subscription products and builds the basic and premium plan bundles for the
 * plans screen. The init asks PurchaseManager for all SKU details once; a non-empty result
 * replaces products and is posted to productsLiveData, while an empty one leaves the earlier list
 * as it was. getBasicPlan and getPremiumPlan look up a monthly and an annual SKU by id through
 * findProduct, derive the annual price per month and the discount from them, and pack these with
 * localized text and a features array into a PlanBundle. Both need products loaded first.
 */
package app.viewmodel3

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import models.SkuDetailWrapper as SkuDetails
import app.billing2.PurchaseManager
import app.log3.AppLog
import app.config.PlanInfo
import app.math.MathUtils2
import io.meltelor.R
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.model.Plan
import io.meltelor.model.PlanBundle

class SubscriptionPlansViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(
    appState
) {
    private val repository = PurchaseManager.getInstance()
    private val products: MutableList<SkuDetails> =
        ArrayList()
    private val productsLiveData: MutableLiveData<List<SkuDetails?>?> =
        MutableLiveData<List<SkuDetails?>?>()

    init {
        repository.getAllSkuDetails()
            .doOnSuccess { updateProducts(it) }
            .subscribe({ }, { AppLog.logger.logToCrashlytics("Products load error: " + it.message) })
    }

    /**
     * Returns the first loaded product, in products order, whose sku is in skuList; with no match,
     * including before the load succeeds, selected[0] throws IndexOutOfBoundsException.
     */
    private fun findProduct(skuList: MutableSet<String>): SkuDetails {
        val selected: MutableList<SkuDetails> =
            ArrayList<SkuDetails>()
        for (item in products) {
            if (skuList.contains(item.sku)) {
                selected.add(item)
            }
        }
        return selected[0]
    }

    private fun updateProducts(products: List<SkuDetails>) {
        AppLog.logger.logToCrashlytics("Products count: " + products.size)
        if (products.isEmpty()) return

        this.products.clear()
        this.products.addAll(products)
        productsLiveData.postValue(products)
    }

    fun getBasicPlan(context: Context, isGpt: Boolean): PlanBundle {
        val productsSet: MutableSet<String> = HashSet()
        // The promo monthly id is tried for free or valid plan states and the new one otherwise;
        // the test id is added in both cases.
        if (appState.isFree || appState.isValid) {
            productsSet.add("promo_basic_plan")
        } else {
            productsSet.add("new_basic_plan")
        }
        productsSet.add("test_basic_subscription")
        val basicMonthly: SkuDetails = findProduct(productsSet)

        // The set is cleared and reused so the annual lookup sees only annual ids.
        productsSet.clear()
        productsSet.add("new_basic_annual_plan")
        productsSet.add("test_basic_annual_subscription")
        val basicAnnual: SkuDetails = findProduct(productsSet)

        // Micros over 1.2E7 is the annual price in currency units spread over twelve months, and
        // pricePerMonth holds the same value. An annual 59,990,000 micros gives 4.999; against a
        // monthly 9,990,000 micros, or 9.99, the discount before MathUtils2.round is 100 - 50.04 =
        // 49.96.
        val monthlyPrice: Float = basicAnnual.priceAmountMicros / 1.2E7f
        val pricePerMonth: Float = 1f * basicAnnual.priceAmountMicros / 1.2E7f
        val discount: Int =
            MathUtils2.round(100 - (100 * pricePerMonth / (basicMonthly.priceAmountMicros / 1E6f)))
        val basicTitle: String = context.getString(R.string.basic)
        val basicSubtitle: String = context.getString(R.string.for_bloggers)
        val deal: String =
            context.getString(R.string.annual_subscription_deal, discount.toString() + "%", monthlyPrice)
        var featuresArrayId: Int = R.array.sub_basic_features
        if (isGpt) featuresArrayId =
            R.array.sub_basic_features_gpt

        // Each Plan carries the SKU id, its subscription period and its price from the SKU
        // details.
        val planMonthly: Plan = Plan.builder().setSku(basicMonthly.sku).setPeriod(basicMonthly.subscriptionPeriod)
            .setPrice(basicMonthly.price).build()
        val planAnnual: Plan = Plan.builder().setSku(basicAnnual.sku).setPeriod(basicAnnual.subscriptionPeriod)
            .setPrice(basicAnnual.price).build()

        return PlanBundle(
            basicTitle,
            basicSubtitle,
            deal,
            featuresArrayId,
            planMonthly,
            planAnnual
        )
    }

    fun getPremiumPlan(context: Context, isGpt: Boolean): PlanBundle {
        val productsSet: MutableSet<String> = HashSet()
        productsSet.add("new_premium_plan")
        productsSet.add("test_premium_subscription")
        val premiumMonthly: SkuDetails = findProduct(productsSet)

        productsSet.clear()
        productsSet.add("new_premium_annual_plan")
        productsSet.add("test_premium_annual_subscription")
        val premiumAnnual: SkuDetails = findProduct(productsSet)

        // Same per-month and discount arithmetic as in getBasicPlan, applied to the premium SKUs.
        val monthlyPrice: Float = premiumAnnual.priceAmountMicros / 1.2E7f
        val pricePerMonth: Float = 1f * premiumAnnual.priceAmountMicros / 1.2E7f
        val discount: Int =
            MathUtils2.round(100 - (100 * pricePerMonth / (premiumMonthly.priceAmountMicros / 1E6f)))
        val title: String = context.getString(R.string.premium)
        val subtitle: String = context.getString(R.string.for_profi)
        val deal: String =
            context.getString(R.string.annual_subscription_deal, discount.toString() + "%", monthlyPrice)
        var featuresArrayId: Int = R.array.sub_premium_features
        if (isGpt) featuresArrayId =
            R.array.sub_premium_features_gpt

        val planMonthly: Plan = Plan.builder().setSku(premiumMonthly.sku).setPeriod(premiumMonthly.subscriptionPeriod)
            .setPrice(premiumMonthly.price).build()
        val planAnnual: Plan = Plan.builder().setSku(premiumAnnual.sku).setPeriod(premiumAnnual.subscriptionPeriod)
            .setPrice(premiumAnnual.price).build()

        return PlanBundle(
            title,
            subtitle,
            deal,
            featuresArrayId,
            planMonthly,
            planAnnual
        )
    }

    fun getProductsLiveData(): LiveData<List<SkuDetails?>?> {
        return productsLiveData
    }
}
