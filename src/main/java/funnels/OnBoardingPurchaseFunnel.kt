/*
 * Defines the five-step onboarding-to-purchase funnel as one object per step, all sharing one
 * ordered event list. Each object's send builds an AnalyticsEvent named after its step and passes
 * it to FunnelsController.trackEvent. For example, PurchaseInitiatedFunnel.send() is ignored until
 * fnl_purchase_imp has been stored.
 */
package funnels

import app.analytics.AnalyticsEvent

sealed class OnBoardingPurchaseFunnel(
    open val eventName: String
): SimpleFunnel(
    name = "OnBoardingPurchaseFunnel",
    events = listOf(
        "fnl_onboarding_imp",
        "fnl_onboarding_complete",
        "fnl_purchase_imp",
        "fnl_purchase_initiated",
        "fnl_purchase_complete"
    )
) {

    fun send(funnelsController: FunnelsController = FunnelsController.getInstance()) = AnalyticsEvent
        .builder()
        .name(eventName)
        .build()
        .let { event ->
            funnelsController.trackEvent(
                this,
                event
            )
        }

    /**
     * Because placement follows a defaulted parameter, callers must name it, as in send(placement
     * = "home"), to keep the default controller; it becomes the event's placement parameter.
     */
    fun send(
        funnelsController: FunnelsController = FunnelsController.getInstance(),
        placement: String
    ) = AnalyticsEvent
        .builder()
        .name(eventName)
        .param("placement", placement)
        .build()
        .let { event ->
            funnelsController.trackEvent(
                this,
                event
            )
        }

    object OnboardingImpressionFunnel : OnBoardingPurchaseFunnel(
        eventName = "fnl_onboarding_imp"
    )

    object OnboardingCompleteFunnel : OnBoardingPurchaseFunnel(
        eventName = "fnl_onboarding_complete"
    )

    object PurchaseImpressionFunnel : OnBoardingPurchaseFunnel(
        eventName = "fnl_purchase_imp"
    )

    object PurchaseInitiatedFunnel : OnBoardingPurchaseFunnel(
        eventName = "fnl_purchase_initiated"
    )

    object PurchaseCompleteFunnel : OnBoardingPurchaseFunnel(
        eventName = "fnl_purchase_complete"
    )

}
