package io.meltelor;

import app.config.PlanInfo;

/**
 * The application's plan and connection state as screens read it. The application implements it.
 */
public interface AppState extends PlanInfo {

    boolean isPremium();

    boolean isPaid();

    boolean isSubscribed();

    boolean hasActiveSubscription();

    String getPlanId();

    boolean isOfferAvailable();

    boolean isMonthlyTrialEligible();

    boolean isYearlyTrialEligible();

    boolean isOnline();
}
