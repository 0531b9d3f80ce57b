/*
 * Sends analytics events for generated captions and hashtags: impressions, requests, copies and
 * applies. Every event here is built with setType(0), and only the two request methods attach
 * params describing the request.
 */
package app.analytics

object CaptionHashtagEvents {
    fun trackGenCapApply() {
        AnalyticsEvent.builder().name("app_gen_cap_apply").setType(0).build().send()
    }

    fun trackGenCapCopy() {
        AnalyticsEvent.builder().name("app_gen_cap_copy").setType(0).build().send()
    }

    fun trackGenCapImpression() {
        AnalyticsEvent.builder().name("app_gen_cap_imp").setType(0).build().send()
    }

    fun trackGenCapOnboardingImpression() {
        AnalyticsEvent.builder().name("app_gen_cap_onboarding_imp").setType(0).build().send()
    }

    fun trackGenCapRequest(
        len: Int,
        tone: String,
        language: String
    ) {
        // The caption length goes under "count" and the language under "locale", so reports must
        // read these keys, not the parameter names.
        AnalyticsEvent.builder().name("app_gen_cap_req")
            .param("count", len)
            .param("locale", language)
            .param("tone", tone)
            .setType(0)
            .build().send()
    }

    fun trackGenHashtagApply() {
        AnalyticsEvent.builder().name("app_gen_hashtag_apply").setType(0).build().send()
    }

    fun trackGenHashtagCopy() {
        AnalyticsEvent.builder().name("app_gen_hashtag_copy").setType(0).build().send()
    }

    fun trackGenHashtagImpression() {
        AnalyticsEvent.builder().name("app_gen_hashtag_imp").setType(0).build().send()
    }

    fun trackGenHashtagRequest(language: String) {
        // Sends the language under the same "locale" key as trackGenCapRequest, so both request
        // events can be grouped by language.
        AnalyticsEvent.builder().name("app_gen_hashtag_req").param("locale",language).setType(0).build().send()
    }
}
