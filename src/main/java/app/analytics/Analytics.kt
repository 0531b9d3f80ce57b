package app.analytics

/**
 * Events of the Instagram posts sync and of the repair of local image links, sent like AppEvents.
 */
object Analytics {

    @JvmStatic
    fun logSyncError(message: String?) {
        AnalyticsEvent.builder()
            .name("app_sync_error")
            .param("message", message ?: "")
            .build()
            .send()
    }

    @JvmStatic
    fun logSyncSuccess() {
        AnalyticsEvent.builder()
            .name("app_sync_success")
            .build()
            .send()
    }

    @JvmStatic
    fun logOriginalFileFix(count: Int) {
        AnalyticsEvent.builder()
            .name("app_original_file_fix")
            .param("count", count)
            .build()
            .send()
    }

    @JvmStatic
    fun logOriginalFileFixDone() {
        AnalyticsEvent.builder()
            .name("app_original_file_fix_done")
            .build()
            .send()
    }
}
