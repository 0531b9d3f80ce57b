/*
 * Sends analytics events with fixed names, each carrying a single "name" parameter. Two cover
 * applying and saving a photo filter, and three cover an ad click, a photo click and an
 * impression. Each call builds and sends at once, and only the latter three set type 0.
 */
package app.analytics2

import app.analytics.AnalyticsEvent

object AnalyticsEvents {

    fun logApplyFilter(name: String) {
        AnalyticsEvent.builder()
            .name("app_photo_filter_apply")
            .param("name", name)
            .build()
            .send()
    }

    fun logSaveFilter(name: String) {
        AnalyticsEvent.builder()
            .name("app_photo_filter_save")
            .param("name", name)
            .build()
            .send()
    }

    fun logAdClick(name: String) {
        AnalyticsEvent.builder()
            .name("img_pfa_ad_click")
            .setType(0)
            .param("name", name)
            .build()
            .send()
    }

    fun logPhotoClick(name: String) {
        AnalyticsEvent.builder()
            .name("img_pfa_p_click")
            .setType(0)
            .param("name", name)
            .build()
            .send()
    }

    fun logImpression(name: String) {
        AnalyticsEvent.builder()
            .name("img_pfa_imp")
            .setType(0)
            .param("name", name)
            .build()
            .send()
    }

}
