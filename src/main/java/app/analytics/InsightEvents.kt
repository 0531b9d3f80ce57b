/*
 * Sends analytics events when insights are opened, liked or shared, and when insight notifications
 * are shown or clicked. Every event passes setType(0) and sends the id as a string under "id", and
 * trackInsightOpen also sends count as a number.
 */
package app.analytics

import accounts.Insight

object InsightEvents {
    fun trackInsightLike(insight: Insight) {
        AnalyticsEvent.builder().name("app_insight_like")
            .param("id", insight.id.toString())
            .setType(0).build().send()
    }

    /**
     * The notification methods take a bare int id instead of an Insight, converted to a string the
     * same way.
     */
    fun trackInsightNotificationClick(id: Int) {
        AnalyticsEvent.builder().name("app_insight_notification_clk")
            .param("id", id.toString())
            .setType(0).build().send()
    }

    fun trackInsightNotificationImpression(id: Int) {
        AnalyticsEvent.builder().name("app_insight_notification_imp")
            .param("id", id.toString())
            .setType(0).build().send()
    }

    fun trackInsightOpen(insight: Insight, count: Int) {
        AnalyticsEvent.builder().name("app_insight_open")
            .param("id", insight.id.toString())
            .param("count", count)
            .setType(0).build().send()
    }

    fun trackInsightShare(insight: Insight) {
        AnalyticsEvent.builder().name("app_insight_share")
            .param("id", insight.id.toString())
            .setType(0).build().send()
    }
}
