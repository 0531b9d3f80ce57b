/*
 * Sends onboarding close, complete and impression events with the version under "type", which
 * defaults to "v2". Complete and impression also send a matching OnBoardingPurchaseFunnel step
 * right after the event, while close sends none.
 */
package app.analytics

import funnels.OnBoardingPurchaseFunnel

object OnboardingEvents {
    fun trackOnboardingClose(version: String = "v2") {
        AnalyticsEvent.builder().name("app_onboarding_close").param("type", version)
            .setType(
                0
            ).build().send()
    }

    fun trackOnboardingComplete(version: String = "v2") {
        AnalyticsEvent.builder().name("app_onboarding_complete").param("type", version)
            .setType(
                0
            ).build().send()
        OnBoardingPurchaseFunnel.OnboardingCompleteFunnel.send()
    }

    fun trackOnboardingImpression(version: String = "v2") {
        AnalyticsEvent.builder().name("app_onboarding_impression").param("type", version)
            .setType(
                0
            ).build().send()
        OnBoardingPurchaseFunnel.OnboardingImpressionFunnel.send()
    }
}
