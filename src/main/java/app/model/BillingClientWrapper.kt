package app.model

/**
 * Handed with the activity to a creator screen's completion action (a template chosen, media picked);
 * the actions take it for the purchase flow and read nothing from it.
 */
class BillingClientWrapper
