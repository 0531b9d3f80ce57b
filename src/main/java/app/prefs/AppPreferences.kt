/*
 * Keeps app settings, counters and flags in one private SharedPreferences file and exposes them as
 * typed getters and setters, plus two RxJava streams for the purchase flag and the plan type.
 * Every setter opens an editor, puts one key and calls apply(), which updates the in-memory map at
 * once and writes to disk in the background, so a read right after a set already sees the new
 * value. Getters supply a default when a key is absent. The observe methods watch the same keys
 * through RxSharedPreferences, and the overrides at the end route further interface names onto
 * existing keys, so several methods can share one stored value.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.f2prateek.rx.preferences3.RxSharedPreferences
import io.reactivex.rxjava3.core.Observable

/**
 * getSharedPreferences returns one shared object per file name within a process, so separate
 * instances of this class read and write the same in-memory map.
 */
public class AppPreferences public constructor(context: Context) : UserState {
  /**
   * Each key must keep one value type: reading a key with a getter of another type, such as
   * getLong on a value stored with putInt, throws ClassCastException. That is why the Int
   * bi_board_count and the Long bi_lt_board_count are separate keys.
   */
  private val prefs: SharedPreferences =
      context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)

  /**
   * Wraps the same prefs object, so any write through prefs.edit() reaches the Preference
   * observables built in observeAdsFree and observePlanTypeStream.
   */
  private val rxPrefs: RxSharedPreferences = RxSharedPreferences.create(prefs)

  /**
   * Each setter follows this shape: one key per editor, and apply() returns without waiting for
   * the disk write.
   */
  public override fun setHighQualityMode(v: Boolean) {
    prefs.edit().run {
      putBoolean("pref_high_quality_mode", v)
      apply()
    }
  }

  /**
   * Storing null for a string key removes the entry, so getLastHomeTabScreenShown then falls back
   * to its null default.
   */
  public override fun setLastHomeTabScreenShown(v: String?) {
    prefs.edit().run {
      putString("last_home_tab_screen_shown", v)
      apply()
    }
  }

  /**
   * Returns null when nothing was stored or when null was last written.
   */
  public override fun getLastHomeTabScreenShown(): String? =
      prefs.getString("last_home_tab_screen_shown", null)

  /**
   * Returns false until set; isBannerShown near the end reads this same key.
   */
  public fun hadActivePlan(): Boolean = prefs.getBoolean("had_active_plan", false)

  /**
   * Int key with a default of 0, kept apart from the Long lifetime reminder count.
   */
  public override fun getActiveReminderCount(): Int = prefs.getInt("bi_active_reminder_count", 0)

  /**
   * getLtoTimestamp, getLtoStartTime and getVersion all read this key.
   */
  public fun setLtoTimestamp(v: Long) {
    prefs.edit().run {
      putLong("lto_timestamp", v)
      apply()
    }
  }

  /**
   * Shares tutorial_sharing_carouseldns with isCarouselSharingTutorialDone, so both getters always
   * return the same value.
   */
  public override fun isCarouselSharingTutorialShown(): Boolean =
      prefs.getBoolean("tutorial_sharing_carouseldns", false)

  public override fun setActiveAccountId(v: String) {
    prefs.edit().run {
      putString("active_account_id", v)
      apply()
    }
  }

  /**
   * setCaptionCount writes the same key.
   */
  public fun setLifetimeCaptionCount(v: Long) {
    prefs.edit().run {
      putLong("bi_lt_caption_count", v)
      apply()
    }
  }

  /**
   * Returns 0 until a count is stored, through this class's setter or setReelsCount.
   */
  public fun getLifetimeReelsPostCount(): Long =
      prefs.getLong("bi_lt_post_reels_count", 0L)

  public fun setLtoPromoShown(v: Boolean) {
    prefs.edit().run {
      putBoolean("lto_promo_shown", v)
      apply()
    }
  }

  /**
   * Returns 0 when no timestamp has been stored.
   */
  public fun getGptTodayTimestamp(): Long = prefs.getLong("gen_gpt_today_timestamp", 0L)

  public fun setIgLoginNoticeShown(v: Boolean) {
    prefs.edit().run {
      putBoolean("ig_login_notice_shown", v)
      apply()
    }
  }

  public fun isReelsInfoBannerRequired(): Boolean =
      prefs.getBoolean("info_banner_reels_required", false)

  /**
   * Writing this key makes observePlanTypeStream emit the new value, as long as it differs from
   * the last one emitted.
   */
  public override fun setPlanType(v: String) {
    prefs.edit().run {
      putString("7dhs76dg32eo9d7fh6a0s95dd23", v)
      apply()
    }
  }

  /**
   * Defaults to true, unlike most flags here, so asking each time is on until turned off.
   */
  public override fun isMarkPublishedAskEachTime(): Boolean =
      prefs.getBoolean("mark_post_published_ask_each_time", true)

  public override fun setInstallReferrerSource(v: String) {
    prefs.edit().run {
      putString("ir_source", v)
      apply()
    }
  }

  /**
   * setConfirmed writes the same key, and isPending reads it.
   */
  public fun setDebugPremium(v: Boolean) {
    prefs.edit().run {
      putBoolean("debug_premium", v)
      apply()
    }
  }

  /**
   * Read by isInstagramDirectSharing, whose default is true.
   */
  public override fun setInstagramDirectSharing(v: Boolean) {
    prefs.edit().run {
      putBoolean("pref_instagram_direct_sharing", v)
      apply()
    }
  }

  /**
   * Stored as Int, so totals above Int.MAX_VALUE cannot be kept under this key.
   */
  public fun setGptTokensTotal(v: Int) {
    prefs.edit().run {
      putInt("gen_gpt_tokens_total", v)
      apply()
    }
  }

  /**
   * Returns false until set.
   */
  public override fun isReviewRequestAppropriate(): Boolean =
      prefs.getBoolean("review_request_appropriate", false)

  /**
   * Defaults to true when nothing was stored.
   */
  public override fun isInstagramDirectSharing(): Boolean =
      prefs.getBoolean("pref_instagram_direct_sharing", true)

  /**
   * isFeedActionsEnabled reads this key with a default of true.
   */
  public override fun setFeedActionsEnabled(v: Boolean) {
    prefs.edit().run {
      putBoolean("ui_feed_actions_enabled", v)
      apply()
    }
  }

  /**
   * setReelsBannerEnabled writes the same key.
   */
  public fun setReelsInfoBannerRequired(v: Boolean) {
    prefs.edit().run {
      putBoolean("info_banner_reels_required", v)
      apply()
    }
  }

  /**
   * getLastScheduledInsightNotification returns 0 until this is called.
   */
  public override fun setLastScheduledInsightNotification(v: Long) {
    prefs.edit().run {
      putLong("last_scheduled_insight_notification", v)
      apply()
    }
  }

  /**
   * Returns false until set.
   */
  public override fun isReelsArchiveTutorialComplete(): Boolean =
      prefs.getBoolean("reels_archive_tutorial_complete", false)

  /**
   * Defaults to 1, not 0, so on a fresh install a read-then-add-one step stores 2.
   */
  public override fun getLifetimeSessionCount(): Int = prefs.getInt("bi_lt_session_count", 1)

  public fun setLifetimeReelsPostCount(v: Long) {
    prefs.edit().run {
      putLong("bi_lt_post_reels_count", v)
      apply()
    }
  }

  /**
   * Returns 0 when the key is absent.
   */
  public fun getIgnoredInsightNotificationCount(): Int =
      prefs.getInt("ignore_insight_notification_count", 0)

  /**
   * Returns 0 when no version code has been recorded.
   */
  public override fun getFirstInstallVersionCode(): Int =
      prefs.getInt("first_install_version_code", 0)

  /**
   * isMarkPublishedDefault reads this key with a default of true.
   */
  public override fun setMarkPublishedDefault(v: Boolean) {
    prefs.edit().run {
      putBoolean("mark_post_published_default", v)
      apply()
    }
  }

  /**
   * Returns 0 when the key is absent.
   */
  public fun getGptTokensTotal(): Int = prefs.getInt("gen_gpt_tokens_total", 0)

  public override fun setLifetimeSessionCount(v: Int) {
    prefs.edit().run {
      putInt("bi_lt_session_count", v)
      apply()
    }
  }

  /**
   * setHashtagCount writes the same key.
   */
  public fun setLifetimeHashtagCount(v: Long) {
    prefs.edit().run {
      putLong("bi_lt_hashtag_count", v)
      apply()
    }
  }

  public fun setSocialSharingAgreementShown(v: Boolean) {
    prefs.edit().run {
      putBoolean("social_sharing_agreement_shown", v)
      apply()
    }
  }

  /**
   * setReminderCount writes the same key.
   */
  public fun setLifetimeReminderCount(v: Long) {
    prefs.edit().run {
      putLong("bi_lt_reminder_count", v)
      apply()
    }
  }

  /**
   * getString returns a nullable String, so the elvis operator turns a stored null or a missing
   * key into "".
   */
  public override fun getInstallReferrerCampaign(): String =
      prefs.getString("ir_campaign", "") ?: ""

  /**
   * Defaults to true when nothing was stored.
   */
  public override fun isFeedActionsEnabled(): Boolean =
      prefs.getBoolean("ui_feed_actions_enabled", true)

  /**
   * getBackupLastTimestamp returns 0 until this is called.
   */
  public fun setBackupLastTimestamp(v: Long) {
    prefs.edit().run {
      putLong("pref_backup_last_timestamp", v)
      apply()
    }
  }

  /**
   * Int board count; getOrder reads it, and it is separate from the Long key behind
   * getLifetimeBoardCount.
   */
  public fun getBoardCount(): Int = prefs.getInt("bi_board_count", 0)

  /**
   * isSurveyShown reads this same key.
   */
  public fun setFeatureSurveyComplete(v: Boolean) {
    prefs.edit().run {
      putBoolean("survey_features_v1_complete", v)
      apply()
    }
  }

  public override fun setInstallReferrerInstallTimestamp(v: Long) {
    prefs.edit().run {
      putLong("ir_install_timestamp", v)
      apply()
    }
  }

  public override fun setReviewRequestAppropriate(v: Boolean) {
    prefs.edit().run {
      putBoolean("review_request_appropriate", v)
      apply()
    }
  }

  /**
   * setVideoCount writes the same key.
   */
  public fun setLifetimeVideoPostCount(v: Long) {
    prefs.edit().run {
      putLong("bi_lt_post_video_count", v)
      apply()
    }
  }

  public override fun setFirstInstallVersionCode(v: Int) {
    prefs.edit().run {
      putInt("first_install_version_code", v)
      apply()
    }
  }

  /**
   * Long key read by getElapsed and written by setOffset.
   */
  public fun getLifetimeBoardCount(): Long = prefs.getLong("bi_lt_board_count", 0L)

  /**
   * Missing or null values come back as "".
   */
  public override fun getInstallReferrerSource(): String = prefs.getString("ir_source", "") ?: ""

  /**
   * Same key as hasPurchases, setAdsFree and observeAdsFree, so this write reaches their
   * subscribers.
   */
  public fun setHasPurchases(v: Boolean) {
    prefs.edit().run {
      putBoolean("6nmounkq3p0xjkbwr4cs", v)
      apply()
    }
  }

  /**
   * Defaults to true when nothing was stored.
   */
  public override fun isBackupEnabled(): Boolean = prefs.getBoolean("pref_backup_enabled", true)

  /**
   * Defaults to true when nothing was stored.
   */
  public override fun isHighQualityMode(): Boolean =
      prefs.getBoolean("pref_high_quality_mode", true)

  /**
   * Emits the stored value, or false, when subscribed, then again on each change.
   * distinctUntilChanged drops repeats, so the stored values false, true, true reach subscribers
   * as false, true.
   */
  public override fun observeAdsFree(): Observable<Boolean> =
      rxPrefs.getBoolean("6nmounkq3p0xjkbwr4cs", false).asObservable().distinctUntilChanged()

  public override fun setReelsArchiveTutorialComplete(v: Boolean) {
    prefs.edit().run {
      putBoolean("reels_archive_tutorial_complete", v)
      apply()
    }
  }

  /**
   * Stored as Int, unlike the Long lifetime reminder count.
   */
  public override fun setActiveReminderCount(v: Int) {
    prefs.edit().run {
      putInt("bi_active_reminder_count", v)
      apply()
    }
  }

  /**
   * isAccepted reads this key.
   */
  public fun isCreatorDevModeEnabled(): Boolean =
      prefs.getBoolean("creator_dev_mode_enabled", false)

  public override fun setBackupEnabled(v: Boolean) {
    prefs.edit().run {
      putBoolean("pref_backup_enabled", v)
      apply()
    }
  }

  /**
   * isPending returns the same value.
   */
  public fun isDebugPremium(): Boolean = prefs.getBoolean("debug_premium", false)

  /**
   * isCaptionOnboardingShown reads the key set here.
   */
  public fun setGenCaptionOnboardingShown(v: Boolean) {
    prefs.edit().run {
      putBoolean("gencaption_feature_onboarding_shown", v)
      apply()
    }
  }

  /**
   * setDailyCount and setWidth both write this key.
   */
  public fun setGptCountToday(v: Int) {
    prefs.edit().run {
      putInt("gen_gpt_count_today", v)
      apply()
    }
  }

  /**
   * isInstagramNoticeAccepted returns this value.
   */
  public fun isIgLoginNoticeShown(): Boolean =
      prefs.getBoolean("ig_login_notice_shown", false)

  /**
   * setCarouselCount writes the same key.
   */
  public fun setLifetimeCarouselPostCount(v: Long) {
    prefs.edit().run {
      putLong("bi_lt_post_carousel_count", v)
      apply()
    }
  }

  /**
   * The default "free_subscription" is passed twice: once for an absent key and once for a null
   * result from getString.
   */
  public override fun getPlanType(): String = prefs.getString("7dhs76dg32eo9d7fh6a0s95dd23",
      "free_subscription") ?: "free_subscription"

  /**
   * Returns false until set.
   */
  public fun isOnboardingShown(): Boolean = prefs.getBoolean("onboarding_shown", false)

  /**
   * Returns 0 when no backup time was stored.
   */
  public override fun getBackupLastTimestamp(): Long =
      prefs.getLong("pref_backup_last_timestamp", 0L)

  public override fun isSocialSharingAgreementShown(): Boolean =
      prefs.getBoolean("social_sharing_agreement_shown", false)

  public fun setOnboardingShown(v: Boolean) {
    prefs.edit().run {
      putBoolean("onboarding_shown", v)
      apply()
    }
  }

  /**
   * Writes the same key as setCarouselSharingTutorialDone, so either setter changes both carousel
   * getters.
   */
  public override fun setCarouselSharingTutorialShown(v: Boolean) {
    prefs.edit().run {
      putBoolean("tutorial_sharing_carouseldns", v)
      apply()
    }
  }

  /**
   * Returns false until set.
   */
  public fun isReelsInfoBannerShown(): Boolean =
      prefs.getBoolean("info_banner_reels_shown", false)

  /**
   * getSubscriptionExpiry and getExpiryTime read this key and return 0 when it is absent.
   */
  public override fun setSubscriptionExpiry(v: Long) {
    prefs.edit().run {
      putLong("p6u3s9jgdqzkz7d5ydlg", v)
      apply()
    }
  }

  /**
   * setReelsBannerShown writes the same key.
   */
  public fun setReelsInfoBannerShown(v: Boolean) {
    prefs.edit().run {
      putBoolean("info_banner_reels_shown", v)
      apply()
    }
  }

  /**
   * isReelsAddTutorialComplete reads this key with a default of false.
   */
  public override fun setReelsAddTutorialComplete(v: Boolean) {
    prefs.edit().run {
      putBoolean("reels_add_tutorial_complete", v)
      apply()
    }
  }

  /**
   * Uses the same default as getPlanType, so the stream and the getter agree on a fresh install.
   */
  public override fun observePlanTypeStream(): Observable<String> =
      rxPrefs.getString("7dhs76dg32eo9d7fh6a0s95dd23", "free_subscription").asObservable()
          .distinctUntilChanged()

  public override fun setSingleSharingTutorialShown(v: Boolean) {
    prefs.edit().run {
      putBoolean("tutorial_sharing_single_dns", v)
      apply()
    }
  }

  /**
   * Writes the same key as setCarouselSharingTutorialShown.
   */
  public fun setCarouselSharingTutorialDone(v: Boolean) {
    prefs.edit().run {
      putBoolean("tutorial_sharing_carouseldns", v)
      apply()
    }
  }

  /**
   * Returns true until pref_is_first_start is stored as false.
   */
  public fun isFirstStart(): Boolean = prefs.getBoolean("pref_is_first_start", true)

  public fun setLifetimeBoardCount(v: Long) {
    prefs.edit().run {
      putLong("bi_lt_board_count", v)
      apply()
    }
  }

  /**
   * Returns false until set.
   */
  public override fun isSingleSharingTutorialShown(): Boolean =
      prefs.getBoolean("tutorial_sharing_single_dns", false)

  /**
   * Returns 0 when the key is absent.
   */
  public override fun getPostCount(): Int = prefs.getInt("bi_post_count", 0)

  public override fun isGetStartedShown(): Boolean = prefs.getBoolean("get_started_shown", false)

  /**
   * getLifetimeAppTime reads this key with a default of 0.
   */
  public override fun setLifetimeAppTime(v: Long) {
    prefs.edit().run {
      putLong("bi_lt_app_time", v)
      apply()
    }
  }

  /**
   * Defaults to true when nothing was stored.
   */
  public override fun isMarkPublishedDefault(): Boolean =
      prefs.getBoolean("mark_post_published_default", true)

  /**
   * getHeight returns the same value.
   */
  public fun getGptCountToday(): Int = prefs.getInt("gen_gpt_count_today", 0)

  public fun isGenCaptionOnboardingShown(): Boolean =
      prefs.getBoolean("gencaption_feature_onboarding_shown", false)

  /**
   * setCount writes the same key.
   */
  public fun setGptExtraCountBought(v: Int) {
    prefs.edit().run {
      putInt("gen_gpt_extra_count_bought", v)
      apply()
    }
  }

  /**
   * Returns 0 when the key is absent.
   */
  public override fun getAutoTimeOffDetected(): Long = prefs.getLong("auto_time_off_detected", 0L)

  public override fun setInstallReferrerCampaign(v: String) {
    prefs.edit().run {
      putString("ir_campaign", v)
      apply()
    }
  }

  public fun setBoardCount(v: Int) {
    prefs.edit().run {
      putInt("bi_board_count", v)
      apply()
    }
  }

  public fun isLtoPromoShown(): Boolean = prefs.getBoolean("lto_promo_shown", false)

  /**
   * Replaces the whole stored set with the new one.
   */
  public override fun setProductIds(v: Set<String>) {
    prefs.edit().run {
      putStringSet("9s0njggr8rukyek8", v)
      apply()
    }
  }

  public override fun setInstallReferrerClickTimestamp(v: Long) {
    prefs.edit().run {
      putLong("ir_click_timestamp", v)
      apply()
    }
  }

  /**
   * The set that getStringSet returns should be treated as read-only. A missing key or null gives
   * an empty set.
   */
  public override fun getProductIds(): Set<String> =
      prefs.getStringSet("9s0njggr8rukyek8", emptySet()) ?: emptySet()

  /**
   * Returns "" when no board id was stored.
   */
  public fun getActiveBoardId(): String = prefs.getString("active_board_id", "") ?: ""

  public override fun getLifetimeCarouselPostCount(): Long =
      prefs.getLong("bi_lt_post_carousel_count", 0L)

  /**
   * setBytes writes the same key.
   */
  public fun setGptTodayTimestamp(v: Long) {
    prefs.edit().run {
      putLong("gen_gpt_today_timestamp", v)
      apply()
    }
  }

  /**
   * Returns false until set.
   */
  public fun isInsightsInitialImported(): Boolean =
      prefs.getBoolean("insights_initial_imported", false)

  /**
   * setHighlighted writes the same key.
   */
  public fun setHadActivePlan(v: Boolean) {
    prefs.edit().run {
      putBoolean("had_active_plan", v)
      apply()
    }
  }

  /**
   * Returns 0 until a time was stored.
   */
  public override fun getLastScheduledInsightNotification(): Long =
      prefs.getLong("last_scheduled_insight_notification", 0L)

  public fun setActiveBoardId(value: String) {
    prefs.edit().run {
      putString("active_board_id", value)
      apply()
    }
  }

  /**
   * Returns "" when the key is absent.
   */
  public override fun getInstallReferrerUrl(): String = prefs.getString("ir_url", "") ?: ""

  public override fun setMarkPublishedAskEachTime(v: Boolean) {
    prefs.edit().run {
      putBoolean("mark_post_published_ask_each_time", v)
      apply()
    }
  }

  /**
   * isGetStartedShown reads this key.
   */
  public override fun setGetStartedShown(value: Boolean) {
    prefs.edit().run {
      putBoolean("get_started_shown", value)
      apply()
    }
  }

  /**
   * Reads the same key as isCarouselSharingTutorialShown.
   */
  public fun isCarouselSharingTutorialDone(): Boolean =
      prefs.getBoolean("tutorial_sharing_carouseldns", false)

  /**
   * Returns 0 when nothing was stored.
   */
  public override fun getLifetimeAppTime(): Long = prefs.getLong("bi_lt_app_time", 0L)

  public fun setInsightsInitialImported(value: Boolean) {
    prefs.edit().run {
      putBoolean("insights_initial_imported", value)
      apply()
    }
  }

  /**
   * setImageCount writes the same key.
   */
  public fun setLifetimeImagePostCount(v: Long) {
    prefs.edit().run {
      putLong("bi_lt_post_image_count", v)
      apply()
    }
  }

  public override fun setInstallReferrerUrl(v: String) {
    prefs.edit().run {
      putString("ir_url", v)
      apply()
    }
  }

  /**
   * Returns false until set.
   */
  public override fun isLtoBannerClicked(): Boolean = prefs.getBoolean("lto_banner_click", false)

  /**
   * isVerified returns this value; the default is false.
   */
  public fun isWoShown(): Boolean = prefs.getBoolean("wo_shown", false)

  public override fun getLifetimeVideoPostCount(): Long =
      prefs.getLong("bi_lt_post_video_count", 0L)

  /**
   * getAutoTimeOffDetected reads this key.
   */
  public override fun setAutoTimeOffDetected(v: Long) {
    prefs.edit().run {
      putLong("auto_time_off_detected", v)
      apply()
    }
  }

  public override fun setLtoBannerClicked(v: Boolean) {
    prefs.edit().run {
      putBoolean("lto_banner_click", v)
      apply()
    }
  }

  /**
   * Returns false until set.
   */
  public override fun isReelsMusicHelpShown(): Boolean =
      prefs.getBoolean("reels_music_help_shown", false)

  /**
   * Returns 0 when the key is absent.
   */
  public fun getLtoTimestamp(): Long = prefs.getLong("lto_timestamp", 0L)

  /**
   * getOpacity returns the same value.
   */
  public fun getGptExtraCountBought(): Int = prefs.getInt("gen_gpt_extra_count_bought", 0)

  /**
   * Returns false until set.
   */
  public fun isFeatureSurveyComplete(): Boolean =
      prefs.getBoolean("survey_features_v1_complete", false)

  /**
   * Reads the key observed by observeAdsFree, so a one-time read and the stream agree.
   */
  public override fun hasPurchases(): Boolean = prefs.getBoolean("6nmounkq3p0xjkbwr4cs", false)

  public override fun getLifetimeImagePostCount(): Long =
      prefs.getLong("bi_lt_post_image_count", 0L)

  /**
   * Returns 0 when no expiry was stored.
   */
  public fun getSubscriptionExpiry(): Long = prefs.getLong("p6u3s9jgdqzkz7d5ydlg", 0L)

  /**
   * Returns "" when no account id was stored.
   */
  public override fun getActiveAccountId(): String =
      prefs.getString("active_account_id", "") ?: ""

  public override fun getLifetimeCaptionCount(): Long = prefs.getLong("bi_lt_caption_count", 0L)

  public override fun getLifetimeHashtagCount(): Long = prefs.getLong("bi_lt_hashtag_count", 0L)

  /**
   * Returns 0 when the key is absent.
   */
  public override fun getLifetimeReminderCount(): Long = prefs.getLong("bi_lt_reminder_count", 0L)

  // The store interfaces' names, each on the key its setting is kept under.
  override fun isCaptionOnboardingShown(): Boolean = isGenCaptionOnboardingShown()
  /**
   * Reads ig_login_notice_shown, the same key as isIgLoginNoticeShown.
   */
  override fun isInstagramNoticeAccepted(): Boolean = isIgLoginNoticeShown()
  override fun setInstagramNoticeAccepted(value: Boolean) = setIgLoginNoticeShown(value)
  override fun getLtoStartTime(): Long = getLtoTimestamp()
  /**
   * Returns lto_timestamp, the same value as getLtoStartTime.
   */
  override fun getVersion(): Long = getLtoTimestamp()
  override fun getLoaded(): Boolean = isLtoPromoShown()
  /**
   * Writes lto_promo_shown, the key that getLoaded reads.
   */
  override fun setSound(value: Boolean) = setLtoPromoShown(value)
  /**
   * Only this getter and the next setter use pref_signature_in_caption.
   */
  override fun isSignatureInCaption(): Boolean = prefs.getBoolean("pref_signature_in_caption", false)
  override fun setSignatureInCaption(value: Boolean) = prefs.edit().putBoolean("pref_signature_in_caption", value).apply()
  override fun isReelsBannerEnabled(): Boolean = isReelsInfoBannerRequired()
  override fun setReelsBannerEnabled(value: Boolean) = setReelsInfoBannerRequired(value)
  override fun setReelsBannerShown(value: Boolean) = setReelsInfoBannerShown(value)
  override fun isAccountSaved(): Boolean = prefs.getBoolean("account_saved", false)
  /**
   * Writes with the same single-key apply() pattern as the other setters.
   */
  override fun setAccountSaved(value: Boolean) = prefs.edit().putBoolean("account_saved", value).apply()
  override fun isReelsAddTutorialComplete(): Boolean = prefs.getBoolean("reels_add_tutorial_complete", false)
  /**
   * Reads had_active_plan, which setHighlighted writes.
   */
  override fun isBannerShown(): Boolean = hadActivePlan()
  override fun setHighlighted(value: Boolean) = setHadActivePlan(value)
  /**
   * Returns false while wo_shown is absent.
   */
  override fun isVerified(): Boolean = isWoShown()
  /**
   * isPending and setConfirmed read and write debug_premium.
   */
  override fun isPending(): Boolean = isDebugPremium()
  override fun isAccepted(): Boolean = isCreatorDevModeEnabled()
  override fun setConfirmed(value: Boolean) = setDebugPremium(value)
  override fun getExpiryTime(): Long = getSubscriptionExpiry()
  /**
   * Writes the purchase key, so observeAdsFree subscribers receive the new value if it changed.
   */
  override fun setAdsFree(adsFree: Boolean) = setHasPurchases(adsFree)
  override fun isSurveyShown(): Boolean = isFeatureSurveyComplete()
  /**
   * getElapsed and setOffset use the Long bi_lt_board_count key.
   */
  override fun getElapsed(): Long = getLifetimeBoardCount()
  override fun setOffset(value: Long) = setLifetimeBoardCount(value)
  /**
   * getOrder and setDepth use the Int bi_board_count key, which is separate from the Long one.
   */
  override fun getOrder(): Int = getBoardCount()
  override fun setDepth(value: Int) = setBoardCount(value)
  override fun getCaptionCount(): Long = getLifetimeCaptionCount()
  override fun setCaptionCount(value: Long) = setLifetimeCaptionCount(value)
  override fun getReminderCount(): Long = getLifetimeReminderCount()
  override fun setReminderCount(value: Long) = setLifetimeReminderCount(value)
  override fun getHashtagCount(): Long = getLifetimeHashtagCount()
  override fun setHashtagCount(value: Long) = setLifetimeHashtagCount(value)
  override fun getReelsCount(): Long = getLifetimeReelsPostCount()
  override fun setReelsCount(value: Long) = setLifetimeReelsPostCount(value)
  override fun getCarouselCount(): Long = getLifetimeCarouselPostCount()
  override fun setCarouselCount(value: Long) = setLifetimeCarouselPostCount(value)
  override fun getImageCount(): Long = getLifetimeImagePostCount()
  override fun setImageCount(value: Long) = setLifetimeImagePostCount(value)
  override fun getVideoCount(): Long = getLifetimeVideoPostCount()
  override fun setVideoCount(value: Long) = setLifetimeVideoPostCount(value)
  /**
   * getOpacity and setCount use gen_gpt_extra_count_bought.
   */
  override fun getOpacity(): Int = getGptExtraCountBought()
  override fun setCount(value: Int) = setGptExtraCountBought(value)
  /**
   * getHeight, setDailyCount and setWidth all use gen_gpt_count_today.
   */
  override fun getHeight(): Int = getGptCountToday()
  override fun setDailyCount(value: Int) = setGptCountToday(value)
  override fun setWidth(value: Int) = setGptCountToday(value)
  /**
   * getScore and setLevel use gen_gpt_tokens_total.
   */
  override fun getScore(): Int = getGptTokensTotal()
  override fun setLevel(value: Int) = setGptTokensTotal(value)
  /**
   * getDuration and setBytes use gen_gpt_today_timestamp, with a default of 0.
   */
  override fun getDuration(): Long = getGptTodayTimestamp()
  override fun setBytes(value: Long) = setGptTodayTimestamp(value)
}
