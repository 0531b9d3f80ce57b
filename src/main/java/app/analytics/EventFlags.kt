package app.analytics

import analytics.prefs.AnalyticsPreferences

/**
 * One-shot analytics flags, kept in AnalyticsPreferences.
 */
object EventFlags {
    @JvmStatic
    fun flags(): AnalyticsPreferences = AnalyticsPreferences(EventTracker.context)
}
