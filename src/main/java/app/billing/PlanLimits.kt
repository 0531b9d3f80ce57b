/*
 * Maps plan ids to quotas for boards, hashtag sets and reminders, and checks stored counts against
 * them. Each observe method counts rows, applies the shared Single schedulers, reads the current
 * plan from BillingManager and emits true while the count is still below the limit.
 */
package app.billing

import android.util.Pair
import app.account.BoardManager
import app.log3.AppLog
import app.log3.LogCategory
import database.DatabaseManager
import io.reactivex.rxjava3.core.Single
import extensions.RxTransformers

/**
 * Plan-based quota logic for boards, reminders, and hashtag sets.
 */
object PlanLimits {

    /**
     * When true, free_subscription gets one board instead of two.
     */
    private var freePlanEnabled = false

    fun setFreePlanEnabled(enabled: Boolean) {
        freePlanEnabled = enabled
    }

    /**
     * Ids not listed, including null, get two boards. Example: on the free plan with the flag off
     * and two boards, 2 < 2 is false, so observeBoardsLimitExceeded emits false with limit 2.
     */
    @JvmStatic
    fun getBoardsLimit(plan: String?): Int = when (plan) {
        "free_subscription" -> if (freePlanEnabled) 1 else 2
        "new_premium_plan", "premium_annual_subscription", "new_premium_annual_plan",
        "test_premium_annual_subscription", "premium_subscription", "test_premium_subscription" -> 999
        "promo_basic_plan", "test_basic_subscription", "new_basic_plan", "test_basic_annual_subscription",
        "basic_subscription", "new_basic_annual_plan", "basic_annual_subscription" -> 3
        else -> 2
    }

    @JvmStatic
    fun getHashtagLimit(plan: String?): Int = when (plan) {
        "free_subscription" -> 10
        else -> Int.MAX_VALUE
    }

    @JvmStatic
    fun getRemindersLimit(plan: String): Int = when (plan) {
        "free_subscription" -> 6
        else -> Int.MAX_VALUE
    }

    /**
     * Returns the same values as getRemindersLimit.
     */
    @JvmStatic
    fun getPlanRemindersLimit(plan: String): Int = when (plan) {
        "free_subscription" -> 6
        else -> Int.MAX_VALUE
    }

    @JvmStatic
    fun getCurrentRemindersLimit(): Int = getRemindersLimit(BillingManager.getInstance().planType)

    @JvmStatic
    fun observeBoardsLimitExceeded(): Single<Pair<Boolean, Int>> =
        BoardManager.getInstance().boardCount
            .compose(RxTransformers.singleSchedulers())
            .map { count ->
                AppLog.debugFormatted(LogCategory.APP, "Boards count = %d", count)
                // The first value of the pair is true while another board still fits; the second
                // is the limit that was used.
                getBoardsLimit(BillingManager.getInstance().planType).let { limit ->
                    Pair(count < limit, limit)
                }
            }
            .doOnError { AppLog.errorWithThrowable(LogCategory.APP, "Error on getting Account count", it) }

    @JvmStatic
    fun observeHashtagLimitExceeded(): Single<Boolean> =
        DatabaseManager.getInstance().hashtagSetDao.count()
            .compose(RxTransformers.singleSchedulers())
            .doOnSuccess { AppLog.debugFormatted(LogCategory.APP, "HashtagSet count = %d", it) }
            .map { count -> count < getHashtagLimit(BillingManager.getInstance().planType) }
            .doOnError { AppLog.errorWithThrowable(LogCategory.APP, "Error on getting HastagSet count", it) }

    @JvmStatic
    fun observeFutureRemindersLimit(): Single<Pair<Boolean, Int>> {
        // The time is read when this method is called, not at subscription, so a Single subscribed
        // later still counts reminders after this moment.
        val now = System.currentTimeMillis()
        return DatabaseManager.getInstance().reminderDao.countUpcoming(now)
            .compose(RxTransformers.singleSchedulers())
            .doOnSuccess { count -> AppLog.debugFormatted(LogCategory.APP, "Future reminders count = %d", count) }
            .map { count ->
                getRemindersLimit(BillingManager.getInstance().planType).let { limit ->
                    Pair(count < limit, limit)
                }
            }
            .doOnError { AppLog.errorWithThrowable(LogCategory.APP, "Error on getting Reminders count", it) }
    }
}
