/*
 * Sends named analytics events for template screens, each built with AnalyticsEvent's builder and
 * dispatched by send(). Every public method first checks the shared enabled flag, then sets a
 * fixed event name and up to two params from its arguments. Methods that take isPremium turn it
 * into a "type" param. The object keeps no other state, so calls can come in any order and repeat
 * freely.
 */
package app.analytics3

import app.analytics.AnalyticsEvent
import app.analytics.EventTracker

object TemplateAnalytics {
    /**
     * This is read only once, when the object is first used, so if instanceOrNull() returns null
     * at that moment, every method here stays a no-op for the rest of the process, even if a
     * tracker appears later.
     */
    private val enabled: Boolean = EventTracker.instanceOrNull() != null

    /**
     * Events with no arguments carry only their name, with no params.
     */
    fun logVtPreviewImpression() {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_vt_preview_imp")
            .build()
            .send()
    }
    /**
     * action and count go through unchanged: nothing checks count against a range, and any action
     * string is accepted.
     */
    fun logVtPreviewMedia(action: String, count: Int) {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_vt_preview_media")
            .param("action", action)
            .param("count", count)
            .build()
            .send()
    }
    /**
     * isPremium becomes a string param: a call with ("t1", true) sends id=t1 and type=premium, and
     * one with false sends type=free.
     */
    fun logVtPreviewUseClick(templateId: String, isPremium: Boolean) {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_vt_preview_use_clk")
            .param("id", templateId)
            .param("type", if (isPremium) "premium" else "free")
            .build()
            .send()
    }
    /**
     * The id here is an Int, while the preview, complete and editor events take a String
     * templateId.
     */
    fun logCloudSyncTemplates(id: Int) {
        if (!enabled) return
        AnalyticsEvent.builder()
                .name("crt_cloud_sync_templates")
                .param("id", id)
                .build()
                .send()
    }
    fun logCloudSyncVideoTemplates(id: Int) {
        if (!enabled) return
        AnalyticsEvent.builder()
                .name("crt_cloud_sync_video_templates")
                .param("id", id)
                .build()
                .send()
    }
    fun logAddMusicHelpComplete() {
        if (!enabled) return
        AnalyticsEvent.builder()
                .name("crt_add_music_help_complete")
                .build()
                .send()
    }
    fun logAddMusicHelpImpression() {
        if (!enabled) return
        AnalyticsEvent.builder()
                .name("crt_add_music_help_imp")
                .build()
                .send()
    }
    /**
     * The action text is passed through verbatim, so callers decide which action values exist.
     */
    fun logListenMusicNoticeAction(action: String) {
        if (!enabled) return
        AnalyticsEvent.builder()
                .name("crt_listen_music_notice_action")
                .param("action", action)
                .build()
                .send()
    }
    fun logAddMusicNoticeImpression() {
        if (!enabled) return
        AnalyticsEvent.builder()
                .name("crt_add_music_notice_imp")
                .build()
                .send()
    }
    fun logListenMusicAction(action: String) {
        if (!enabled) return
        AnalyticsEvent.builder()
                .name("crt_listen_music_action")
                .param("action", action)
                .build()
                .send()
    }
    fun logListenMusicImpression() {
        if (!enabled) return
        AnalyticsEvent.builder()
                .name("crt_listen_music_imp")
                .build()
                .send()
    }
    fun logPreviewCollectionImpression() {
        if (!enabled) return
        AnalyticsEvent.builder()
                .name("crt_preview_collection_imp")
                .build()
                .send()
    }
    fun logPreviewCollectionMedia() {
        if (!enabled) return
        AnalyticsEvent.builder()
                .name("crt_preview_collection_media")
                .build()
                .send()
    }
    /**
     * Unlike logPreviewUseClick, this sends only the id, with no premium/free type param.
     */
    fun logPreviewCollectionUseClick(templateId: String) {
        if (!enabled) return
        AnalyticsEvent.builder()
                .name("crt_preview_collection_use_clk")
                .param("id", templateId)
                .build()
                .send()
    }
    fun logCompleteAction(action: String) {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_complete_action")
            .param("action", action)
            .build()
            .send()
    }
    fun logCompleteImpression(templateId: String) {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_complete_imp")
            .param("id", templateId)
            .build()
            .send()
    }
    fun logEditorAction(action: String) {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_editor_action")
            .param("action", action)
            .build()
            .send()
    }
    /**
     * Sends only id, whereas logVtEditorCreate also sends the premium/free type for the same kind
     * of event.
     */
    fun logEditorCreate(templateId: String) {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_editor_create")
            .param("id", templateId)
            .build()
            .send()
    }
    fun logEditorImpression() {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_editor_imp")
            .build()
            .send()
    }
    fun logEditorTuneAction() {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_editor_tune_action")
            .build()
            .send()
    }
    fun logHomeImpression() {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_home_imp")
            .build()
            .send()
    }
    fun logPreviewImpression() {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_preview_imp")
            .build()
            .send()
    }
    /**
     * Same params and mapping as logVtPreviewUseClick, but under a different event name, so the
     * two flows are counted apart.
     */
    fun logPreviewUseClick(templateId: String, isPremium: Boolean) {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_preview_use_clk")
            .param("id", templateId)
            .param("type", if (isPremium) "premium" else "free")
            .build()
            .send()
    }
    fun logVtCompleteAction(action: String) {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_vt_complete_action")
            .param("action", action)
            .build()
            .send()
    }
    fun logVtCompleteImpression(templateId: String) {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_vt_complete_imp")
            .param("id", templateId)
            .build()
            .send()
    }
    fun logVtEditorAction(action: String) {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_vt_editor_action")
            .param("action", action)
            .build()
            .send()
    }
    /**
     * Premium maps to "premium", anything else to "free", as in the other use-click events.
     */
    fun logVtEditorCreate(templateId: String, isPremium: Boolean) {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_vt_editor_create")
            .param("id", templateId)
            .param("type", if (isPremium) "premium" else "free")
            .build()
            .send()
    }
    fun logVtEditorImpression() {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_vt_editor_imp")
            .build()
            .send()
    }
    /**
     * The last event, and like the others it does nothing when enabled was false at first use.
     */
    fun logVtHomeImpression() {
        if (!enabled) return
        AnalyticsEvent.builder()
            .name("crt_vt_home_imp")
            .build()
            .send()
    }
}
