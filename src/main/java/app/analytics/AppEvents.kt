/*
 * Turns app actions into analytics events by naming an event, attaching the caller's values as
 * params and sending it. Several methods reshape their input before sending: trackReminderFired
 * buckets a number into a label, trackBoardCreate maps an int code to a name, and
 * trackPurchaseCompletePlacement filters against a fixed list. trackSurveyFv1Complete packs a list
 * into a Bundle. The only outside state read is the EventFlags lookup in trackFirstImpression,
 * which can make one call send two events. Java callers can reach the methods marked @JvmStatic as
 * static calls, while the rest need AppEvents.INSTANCE.
 */
package app.analytics

import android.os.Bundle

/**
 * Each method builds one event from AnalyticsEvent.builder() and sends it right away. Nothing
 * here suppresses repeats except the flag check in trackFirstImpression.
 */
object AppEvents {
    @JvmStatic
    fun trackTokenUseError(errorCode: String) {
        AnalyticsEvent.builder()
            .name("app_ig_token_use_error")
            .param("type", errorCode)
            .build()
            .send()
    }

    @JvmStatic
    fun trackTokenRefreshFailed() {
        AnalyticsEvent.builder()
            .name("app_ig_token_refresh_failed")
            .build()
            .send()
    }

    @JvmStatic
    fun trackTokenRefreshSuccess() {
        AnalyticsEvent.builder()
            .name("app_ig_token_refresh_success")
            .build()
            .send()
    }

    /**
     * Carries no params, so each call counts as one occurrence only.
     */
    @JvmStatic
    fun trackValidToken() {
        AnalyticsEvent.builder()
            .name("app_ig_valid_token")
            .build()
            .send()
    }

    /**
     * The flag is sent as the number 1 or 0, not as a boolean or a string, so reports must compare
     * against 1 to find enabled.
     */
    @JvmStatic
    fun trackLowQualityMedia(enabled: Boolean) {
        AnalyticsEvent.builder()
            .name("app_low_quality_media")
            .param("enabled", if (enabled) 1 else 0)
            .build()
            .send()
    }

    @JvmStatic
    fun trackReminderFired(shift: Long) {
        // Buckets shift into a label, and when tries the branches from top to bottom. The value
        // 4999 sits in two ranges but lands in "5m", and negative values fall through to "10m+".
        // For example, 3000 gives "5m" and 12000 gives "10m+".
        val type = when (shift) {
            in 0..999 -> {
                "1m"
            }
            in 1000..4999 -> {
                "5m"
            }
            in 4999..9999 -> {
                "10m"
            }
            else -> {
                "10m+"
            }
        }
        // Only the bucket label is sent, never the raw shift value, so the exact number cannot be
        // recovered from the event.
        AnalyticsEvent.builder()
            .name("app_reminder_fired")
            .param("shift", type)
            .build()
            .send()
    }

    @JvmStatic
    fun trackArchiveItem() {
        AnalyticsEvent.builder()
            .name("app_archive_item")
            .build()
            .send()
    }

    /**
     * Unlike trackLowQualityMedia, the boolean goes out as the string "true" or "false" under
     * "action".
     */
    @JvmStatic
    fun trackSettingsFavToggle(to: Boolean) {
        AnalyticsEvent.builder()
            .name("app_settings_ui_fav_enabled")
            .param("action", to.toString())
            .build()
            .send()
    }

    @JvmStatic
    fun trackBoardCreate(count: Int, type: Int) {
        // count is sent as a number, and type is sent as a label instead of the raw int.
        AnalyticsEvent.builder()
            .name("app_board_create")
            .param("count", count)
            .param(
                "type",
                when (type) {
                    // Maps the int code to a label: 0 is feed, 1 is stories and 2 is reels. Any
                    // other value, negatives included, becomes "default".
                    0 -> "feed"
                    2 -> "reels"
                    1 -> "stories"
                    else -> "default"
                }
            )
            .build()
            .send()
    }

    @JvmStatic
    fun trackBoardSwitch(count: Int) {
        AnalyticsEvent.builder()
            .name("app_board_switch")
            .param("count", count)
            .build()
            .send()
    }

    /**
     * count is passed through as a number and is not checked here, so zero or negative values are
     * sent as they are.
     */
    @JvmStatic
    fun trackBoardsMigrationComplete(count: Int) {
        AnalyticsEvent.builder()
            .name("app_boards_migration_complete")
            .param("count", count)
            .build()
            .send()
    }

    /**
     * The account type string is passed through unchanged under "type".
     */
    @JvmStatic
    fun trackSocialAccountAdded(type: String) {
        AnalyticsEvent.builder()
            .name("app_social_account_added")
            .param("type", type)
            .build()
            .send()
    }

    @JvmStatic
    fun trackSocialAccountRemoved() {
        AnalyticsEvent.builder()
            .name("app_social_account_removed")
            .build()
            .send()
    }

    @JvmStatic
    fun trackSocialAccountSelected() {
        AnalyticsEvent.builder()
            .name("app_social_account_selected")
            .build()
            .send()
    }

    /**
     * methodType is sent under the "source" key, not under a key named after the parameter.
     */
    @JvmStatic
    fun trackFeedItemAdded(type: String, methodType: String) {
        AnalyticsEvent.builder().name("app_feed_item_added")
            .param("type", type)
            .param("source", methodType)
            .build()
            .send()
    }

    fun trackHomeImageEditorAction() {
        AnalyticsEvent.builder().name("app_home_image_editor_action").build().send()
    }

    fun trackHomeImageVideoAction() {
        AnalyticsEvent.builder().name("app_home_image_video_action").build().send()
    }

    fun trackHomeImpression() {
        AnalyticsEvent.builder().name("app_home_imp").build().send()
    }

    /**
     * The template id is sent unchanged under "id". trackHomeOpenVtAction uses the same key with a
     * different event name.
     */
    fun trackHomeOpenTemplateAction(templateId: String) {
        AnalyticsEvent.builder().name("app_home_open_template_action").param("id", templateId)
            .build().send()
    }

    fun trackHomeOpenVtAction(templateId: String) {
        AnalyticsEvent.builder().name("app_home_open_vt_action").param("id", templateId).build()
            .send()
    }

    fun trackHomePremiumAction() {
        AnalyticsEvent.builder().name("app_home_premium_action").build().send()
    }

    fun trackHomeStartPlanningAction() {
        AnalyticsEvent.builder().name("app_home_start_planning_action").build().send()
    }

    fun trackHomeVideoEditorAction() {
        AnalyticsEvent.builder().name("app_home_video_editor_action").build().send()
    }

    /**
     * type is sent as given, so the set of labels depends only on what callers pass.
     */
    fun trackHomeViewAllAction(type: String) {
        AnalyticsEvent.builder().name("app_home_view_all_action").param("type", type).build()
            .send()
    }

    fun trackIgLocalAdded() {
        AnalyticsEvent.builder().name("app_ig_local_added").build().send()
    }

    /**
     * These two event names start with "crt_" instead of the "app_" prefix used by the other
     * methods here, so a filter on "app_" would not match them.
     */
    fun trackCrtImageAnimationComplete() {
        AnalyticsEvent.builder().name("crt_image_animation_complete").build().send()
    }

    fun trackCrtImageAnimationImpression() {
        AnalyticsEvent.builder().name("crt_image_animation_imp").build().send()
    }

    /**
     * The action string is passed through under "action"; trackIgPostOptionsImpression records the
     * matching impression without params.
     */
    fun trackIgPostOptionsAction(action: String) {
        AnalyticsEvent.builder().name("app_ig_post_options_action").param("action", action)
            .build().send()
    }

    fun trackIgPostOptionsImpression() {
        AnalyticsEvent.builder().name("app_ig_post_options_imp").build().send()
    }

    fun trackLtoPromoImpression(action: String) {
        // setType(0) is applied here and in trackLtoStart, but most methods in this object leave
        // the type unset.
        AnalyticsEvent.builder().name("app_lto_promo_imp").setType(0)
            .param("action", action)
            .build()
            .send()
    }

    fun trackLtoStart() {
        AnalyticsEvent.builder().name("app_lto_start").setType(0).build().send()
    }

    fun trackLimitedGalleryPermission() {
        AnalyticsEvent.builder().name("app_limited_gallery_permission").build().send()
    }

    fun trackPostCombine() {
        AnalyticsEvent.builder().name("app_post_combine").build().send()
    }

    fun trackPostPin() {
        AnalyticsEvent.builder().name("app_post_pin").build().send()
    }

    /**
     * The type argument is sent under "action" and destination under "source", so the keys do not
     * follow the parameter names.
     */
    fun trackPostTransferComplete(type: String, destination: String) {
        AnalyticsEvent.builder().name("app_post_transfer_complete").param("action", type)
            .param("source", destination).build().send()
    }

    fun trackPostUnpin() {
        AnalyticsEvent.builder().name("app_post_unpin").build().send()
    }

    fun trackShareAction(type: String) {
        AnalyticsEvent.builder().name("app_action_share").param("type", type).build().send()
    }


    /**
     * The plan argument is sent under "type".
     */
    fun trackPurchaseCompleteOnboarding(plan: String) {
        AnalyticsEvent.builder().name("app_purchase_complete_onboarding").param("type", plan)
            .build().send()
    }

    /**
     * Always sends app_first_impression with the version code as a string. A second event whose
     * name ends in the version code, such as app_first_impression_42 for 42, goes out only while
     * isFlagSet returns false. Both events use setType(1).
     */
    fun trackFirstImpression(versionCode: Int) {
        val flags = EventFlags.flags()

        // The flag is read once, before either event is sent. No call in this method writes it.
        val trackOnce = flags.isFlagSet("app_first_impression")
        AnalyticsEvent.builder().name("app_first_impression").setType(1)
            .param("version_code", versionCode.toString()).build().send()
        if (!trackOnce) {
            AnalyticsEvent.builder()
                .name("app_first_impression_${versionCode}").setType(1).build()
                .send()
        }
    }

    fun trackPurchaseCompletePlacement(placement: String) {
        // Only these placements produce an event. The match is exact, so "Home" or any unlisted
        // string sends nothing, while "home" sends app_purchase_complete_home.
        val placements = listOf(
            "lf_adjustments",
            "lf_gen_caption",
            "lf_gen_hashtags",
            "lf_crt_reels",
            "lf_crt_templates",
            "home", "limit_boards"
        )

        if (placements.contains(placement)) {
            AnalyticsEvent.builder().name("app_purchase_complete_${placement}").build().send()
        }
    }

    fun trackImageEditorImpression() {
        AnalyticsEvent.builder().name("app_image_editor_imp").build().send()
    }

    fun trackReelsInfoBannerImpression() {
        AnalyticsEvent.builder().name("app_reels_info_banner_imp").build().send()
    }

    fun trackPlatformReviewAttempt() {
        AnalyticsEvent.builder().name("app_platform_review_attempt").build().send()
    }

    fun trackReelsTutorialComplete() {
        AnalyticsEvent.builder().name("app_reels_tutorial_complete").build().send()
    }

    /**
     * days is sent as a Long number, not converted to a string.
     */
    fun trackRateUsImpression(days: Long) {
        AnalyticsEvent.builder().name("app_rate_us_impression").param("days", days).build()
            .send()
    }

    fun trackReelsTutorialImpression() {
        AnalyticsEvent.builder().name("app_reels_tutorial_imp").build().send()
    }

    /**
     * Callers that omit type send the literal "default".
     */
    fun trackRestoreDeleted(type: String = "default") {
        AnalyticsEvent.builder().name("app_restore_deleted").param("type", type).build().send()
    }

    /**
     * This method and the next two are expression bodies, so they return whatever send() returns.
     * The block-bodied methods return Unit.
     */
    fun trackBackupCreated(time: Long, size: Long) =
        AnalyticsEvent.builder().name("app_backup_created").param("time", time)
            .param("size", size).build().send()

    fun trackRestorePublished(type: String) =
        AnalyticsEvent.builder().name("app_restore_published").param("type", type).build()
            .send()

    fun trackBackupRestored() = AnalyticsEvent.builder().name("app_backup_restored").build().send()


    fun trackSnippetsCreate() {
        AnalyticsEvent.builder().name("app_snippets_create").build().send()
    }

    fun trackSnippetsImpression() {
        AnalyticsEvent.builder().name("app_snippets_imp").build().send()
    }

    fun trackSnippetsUse() {
        AnalyticsEvent.builder().name("app_snippets_use").build().send()
    }

    fun trackFobGenCapAction(action: String) {
        AnalyticsEvent.builder().name("app_fob_gen_cap_action").param("action", action).build()
            .send()
    }

    fun trackFobGenCapImpression() {
        AnalyticsEvent.builder().name("app_fob_gen_cap_imp").build().send()
    }

    fun trackFavAdjustApply(adjustmentType: String) {
        AnalyticsEvent.builder().name("app_fav_adjust_apply").param("type", adjustmentType)
            .build().send()
    }

    fun trackFavAddBlank(blankType: String) {
        AnalyticsEvent.builder().name("app_fav_add_blank").param("type", blankType).build()
            .send()
    }

    fun trackSurveyFv1Closed() {
        AnalyticsEvent.builder().name("app_survey_fv1_closed").build().send()
    }

    fun trackFavImpression() {
        AnalyticsEvent.builder().name("app_fav_impression").build().send()
    }

    /**
     * Each result is stored under a one-based key, so [4, 2] becomes opt_1=4 and opt_2=2. An empty
     * list still sends the event, with an empty bundle.
     */
    fun trackSurveyFv1Complete(results: List<Int>) {
        val bundle = Bundle()
        results.forEachIndexed { index, i ->
            bundle.putInt("opt_${index + 1}", i)
        }
        // The bundle is attached whole with putBundle rather than through separate param calls.
        AnalyticsEvent.builder().name("app_survey_fv1_complete").putBundle(bundle).build()
            .send()
    }

    /**
     * addBlank goes out as the string "true" or "false" under "action", and type goes out under
     * "type".
     */
    fun trackFavAddReels(type: String, addBlank: Boolean) {
        AnalyticsEvent.builder().name("app_fav_add_reels").param("action", addBlank.toString())
            .param("type", type).build().send()
    }

    fun trackSurveyFv1Impression() {
        AnalyticsEvent.builder().name("app_survey_fv1_imp").build().send()
    }

    fun trackUnarchiveItem(type: String) {
        AnalyticsEvent.builder().name("app_unarchive_item").param("type", type).build().send()
    }

    fun trackFixLmsComplete() {
        AnalyticsEvent.builder().name("app_fix_lms_complete").build().send()
    }

    /**
     * The count of items about to be fixed is sent as a number. trackFixLmsComplete sends no
     * count, so the two events can be paired only by order.
     */
    fun trackFixLmsStart(count: Int) {
        AnalyticsEvent.builder().name("app_fix_lms_start").param("count", count).build().send()
    }

    fun trackGsComplete() {
        AnalyticsEvent.builder().name("app_gs_complete").build().send()
    }

    fun trackGsImpression() {
        AnalyticsEvent.builder().name("app_gs_imp").build().send()
    }

    fun trackHomeGenCapAction() {
        AnalyticsEvent.builder().name("app_home_gen_cap_action").build().send()
    }

    fun trackHomeGenHashAction() {
        AnalyticsEvent.builder().name("app_home_gen_hash_action").build().send()
    }

    fun trackHomeGuideAction() {
        AnalyticsEvent.builder().name("app_home_guide_action").build().send()
    }
}
