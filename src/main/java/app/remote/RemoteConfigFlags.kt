/*
 * Exposes remote configuration values as RxJava streams, each read from the RemoteConfig client
 * whenever a getter is called. Most numeric flags become booleans that are true only when the
 * stored long is exactly 1. Other getters pass through raw longs or strings, compare a version
 * string against the built-in "3.4.3", or parse JSON into promo and alert-dialog models. The first
 * access to the object runs loadDefaults, so the default map reaches the client before any getter
 * here reads it. fetchRemoteConfig is the only member that asks the client to fetch, and no getter
 * calls it.
 */
package app.remote

import com.google.gson.Gson
import com.google.gson.JsonParser
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import java.util.HashMap
import java.util.concurrent.TimeUnit
import promo2.AppPromo
import promo2.AppPromoDto
import promo2.AppPromoMapper

/**
 * Флаги удалённой конфигурации.
 *
 * При инициализации объекта в клиент передаются значения по умолчанию из loadDefaults().
 */
object RemoteConfigFlags {

    /**
     * Calls RemoteConfig.getInstance() again on every access, whereas remoteConfig below stores
     * the instance it got once at initialization.
     */
    private val rc: RemoteConfig
        get() = RemoteConfig.getInstance()

    // --- Internals ---
    private val remoteConfig = RemoteConfig.getInstance()
    /**
     * Used only by promo, through toPromoModel, to turn the parsed DTO into an AppPromo.
     */
    private val promoMapper = AppPromoMapper()

    /**
     * Must stay below the remoteConfig declaration: property initializers and init blocks run in
     * source order, and loadDefaults needs remoteConfig to be set already.
     */
    init { loadDefaults() }

    /**
     * Only delegates to the client's fetch; the getters below read values but never trigger a
     * fetch themselves.
     */
    @JvmStatic
    fun fetchRemoteConfig(): Completable = rc.fetch()

    // --- UI / Survey ---
    @JvmStatic
    val surveyEnabled: Single<Boolean>
        get() = rc.getLong("app_survey_enabled").map { it == 1L }
    // --- UI ---
    val homeEnabled: Single<Boolean>
        get() = rc.getLong("app_home_enabled").map { it == 1L }

    /**
     * Like the other "== 1L" flags, a stored 2 gives false here, and so does the default of 0 set
     * in loadDefaults.
     */
    val getStartedEnabled: Single<Boolean>
        get() = rc.getLong("app_get_started_enabled")
            .map { it == 1L }

    /**
     * loadDefaults sets this key to 1, so with no other value this emits true.
     */
    val homeAlwaysOnStart: Single<Boolean>
        get() = rc.getLong("app_home_always_on_start").map { it == 1L }

    val singleBoardEnabled: Single<Boolean>
        get() = rc.getLong("app_single_board_enabled").map { it == 1L }

    /**
     * Reads the same key as shortGuidesMode but returns the raw number, for callers that need more
     * than on or off.
     */
    val shortGuidesModeValue: Single<Long>
        get() = rc.getLong("app_short_guides_mode")

    /**
     * Unlike the other flags, this uses >= 1, so a stored 2 also gives true while 0 gives false.
     */
    val shortGuidesMode: Single<Boolean>
        get() = rc.getLong("app_short_guides_mode")
            .map { it >= 1L }   // 1+ => короткие подсказки включены

    // --- Platform review ---
    @JvmStatic
    val platformReviewEnabled: Single<Boolean>
        get() = rc.getLong("app_platform_review_enabled").map { it == 1L }

    // --- Promo ---
    @JvmStatic
    val promo: Single<AppPromo>
        get() = remoteConfig
            .getString("promo_spectr")
            .filter { it.isNotEmpty() }
            .map { parsePromoJson(it) }
            .map { dto -> toPromoModel(dto) }
            .defaultIfEmpty(AppPromo.EMPTY)

    // --- Versions ---

    // Пустой Maybe, если в конфигурации нет более новой версии
    @JvmStatic
    val updateAvailable: Maybe<Boolean>
        get() = rc.getString("app_latest_version")
            .map { isNewerVersion(it) }
            .filter { it }

    /**
     * Unlike updateAvailable this is a Single, so it emits false instead of completing empty. With
     * the default "3.4.3" it emits false, and with "3.5" it emits true.
     */
    val mandatoryVersionCheck: Single<Boolean>
        get() = rc.getString("app_mandatory_version").map {
            isNewerVersion(it)
        }

    @JvmStatic
    val inappPurchasesEnabled: Single<Boolean>
        get() = rc.getLong("inapp_purchases_enabled").map { it == 1L }

    @JvmStatic
    val favReelsEnabled: Single<Boolean>
        get() = rc.getLong("app_fav_reels_enabled").map { it == 1L }

    val crtReelsEnabled: Single<Boolean>
        get() = rc.getLong("app_crt_reels_enabled").map { it == 1L }

    val crtReelsSeq: Single<String>
        get() = rc.getString("app_crt_reels_seq")

    val crtCPreviewEnabled: Single<Boolean>
        get() = rc.getLong("app_crt_c_preview_enabled").map { it == 1L }

    val crtTemplatesEnabled: Single<Boolean>
        get() = rc.getLong("app_crt_templates_enabled").map { it == 1L }

    val crtTryWithAdsEnabled: Single<Boolean>
        get() = rc.getLong("app_crt_try_with_ads_enabled").map { it == 1L }

    /**
     * A function rather than a property, but like the getters it builds a new Single on each call;
     * its default is 0, so false.
     */
    fun planLimitsEnabled(): Single<Boolean> = rc.getLong("app_plan_limits_enabled").map { it == 1L }

    val genCaptionEnabled: Single<Boolean>
        get() = rc.getLong("app_gen_caption_enabled").map { it == 1L }

    val fobGenCaptionEnabled: Single<Boolean>
        get() = rc.getLong("app_fob_gen_caption_enabled").map { it == 1L }

    val genCaptionAdsEnabled: Single<Boolean>
        get() = rc.getLong("app_gen_caption_ads_enabled").map { it == 1L }
    /**
     * The three caption limits pass through raw longs; loadDefaults sets them to 1 (ads), 10
     * (basic) and 30 (premium).
     */
    val genCaptionAdsLimit: Single<Long>
        get() = rc.getLong("app_gen_caption_ads_limit")

    val genCaptionPremiumLimit: Single<Long>
        get() = rc.getLong("app_gen_caption_premium_limit")

    val genCaptionBasicLimit: Single<Long>
        get() = rc.getLong("app_gen_caption_basic_limit")

    val crtReelsDelaySeconds: Single<Long>
        get() = rc.getLong("")

    /**
     * Converts the value read from seconds to milliseconds, so 5 becomes 5000.
     */
    val crtReelsDelayMillis: Single<Long>
        get() = rc.getLong("")
            .map { it.toMillisOtherDelay() }

    val crtTemplatesDelaySeconds: Single<Long>
        get() = rc.getLong("")

    val crtTemplatesDelayMillis: Single<Long>
        get() = rc.getLong("")
            .map { it.toMillisInitialDelay() }



    /**
     * Defaults to the comma-separated field list "id,username,account_type".
     */
    val igBdUserFields: Single<String>
        get() = rc.getString("app_ig_bd_user_fields")

    /**
     * Reads the same key as igGraphMediaFields, so both emit the same string.
     */
    val igGraphMediaFieldsRef: Single<String>
        get() = rc.getString("app_ig_graph_media_fields")

    val igGraphMediaFields: Single<String>
        get() = rc.getString("app_ig_graph_media_fields")

    // key = "alert_dialog_config"
    @JvmStatic
    val alertDialogConfig: Single<ErrorInfo>
        get() = rc.getString("alert_dialog_config")
            .map { json -> parseAlertDialogConfig(json) }

    @JvmStatic
    val backupEnabled: Single<Boolean>
        get() = rc.getLong("app_backup_enabled").map { it == 1L }

    @JvmStatic
    val loginViaFacebookEnabled: Single<Boolean>
        get() = rc.getLong("login_via_facebook_enabled").map { it == 1L }

    @JvmStatic
    val loginViaInstagramEnabled: Single<Boolean>
        get() = rc.getLong("login_via_instagram_enabled").map { it == 1L }

    @JvmStatic
    val loginOnWelcomeEnabled: Single<Boolean>
        get() = rc.getLong("app_login_on_welcome_enabled").map { it == 1L }

    /**
     * Its default is 1, so this emits true unless the key holds another value.
     */
    @JvmStatic
    val subsLtoEnabled: Single<Boolean>
        get() = rc.getLong("subs_lto_enabled").map { it == 1L }

    /**
     * loadDefaults has no entry for subs_wo_enabled.
     */
    val subsWoEnabled: Single<Boolean>
        get() = rc.getLong("subs_wo_enabled").map { it == 1L }

    val syncEnabled: Single<Boolean>
        get() = rc.getLong("sync_enabled").map { it == 1L }

    val syncUhbEnabled: Single<Boolean>
        get() = rc.getLong("sync_uhb_enabled").map { it == 1L }

    // JSON: "enabled" (0/1) и объект "message" со строковыми значениями
    private fun parseAlertDialogConfig(json: String): ErrorInfo {
        // An empty string gives a default ErrorInfo() instead of a parse error.
        if (json.isEmpty()) return ErrorInfo()
        // Malformed JSON or a top-level value that is not an object throws here, and the exception
        // surfaces as an error of the alertDialogConfig Single.
        val obj = JsonParser.parseString(json).asJsonObject
        // Without "enabled" the rest of the JSON is ignored and the default ErrorInfo() is
        // returned.
        if (!obj.has("enabled")) return ErrorInfo()

        // Only the number 1 enables the dialog: {"enabled":1} gives true and {"enabled":2} gives
        // false.
        val enabled = obj.get("enabled").asInt == 1

        val messageMap = mutableMapOf<String, Any>()
        // Once "enabled" is present, "message" must also be present and be an object, otherwise
        // this line throws.
        val msgObj = obj.get("message").asJsonObject
        for (key in msgObj.keySet()) {
            val element = msgObj.get(key)
            // Primitive values are stored as strings, so {"title":5} becomes "5". Object values
            // throw.
            messageMap[key] = element.asString
        }

        return ErrorInfo(enabled = enabled, message = messageMap)
    }

    /**
     * Creates a new Gson on each call. promo only calls it after filtering out empty strings.
     */
    private fun parsePromoJson(json: String): AppPromoDto = Gson().fromJson(json, AppPromoDto::class.java)
    private fun toPromoModel(dto: AppPromoDto): AppPromo = promoMapper.toPromo(dto)

    // true, если версия из конфигурации численно новее текущей (сравнение по частям через точку)
    private fun isNewerVersion(remote: String): Boolean {
        // An empty remote string is treated as the current version, so the comparison ends equal
        // and returns false.
        val version = if (remote.isEmpty()) "3.4.3" else remote
        val currentParts = "3.4.3".split('.')
        val remoteParts = version.split('.')
        val max = maxOf(currentParts.size, remoteParts.size)
        for (i in 0 until max) {
            // Each part goes through toInt, so a part such as "3-beta" throws
            // NumberFormatException, and the calling Rx chain ends in an error.
            val current = if (i < currentParts.size) currentParts[i].toInt() else 0
            val latest = if (i < remoteParts.size) remoteParts[i].toInt() else 0
            // Parts compare as numbers, not text: "3.10.0" is newer because 4 < 10 at index 1,
            // even though "10" sorts before "4" as a string.
            if (current < latest) return true
            if (current > latest) return false
        }
        // Reached only when every part is equal, so the same version never counts as newer.
        return false
    }


    /**
     * Runs from init on first access to the object, and a later call sends the same map to the
     * client again.
     */
    @JvmStatic
    fun loadDefaults() {
        // Flag values are Ints and list or version values are Strings. The getters read them back
        // through getLong or getString according to their type.
        val defaults: Map<String, Any> = mapOf(
            // --- Версионирование ---
            "app_latest_version"     to "3.4.3",
            "app_platform_review_enabled" to 0,
            "app_mandatory_version" to "3.4.3",

            // --- Реклама ---
            "ad_inter_show_delay" to 60,

            // --- Фото-редактор ---
            "app_photo_editor_enabled" to 1,

            // --- Import preview ---
            "import_preview_enabled" to 1,
            "ad_inter_import_preview_delay" to 300,

            // --- Баннер действий в ленте ---
            "ad_banner_feed_actions_enabled" to 1,
            "app_feed_actions_v2_enabled" to 1,
            "app_fav_reels_enabled"  to 0,

            // --- Опрос ---
            "app_survey_enabled" to 1,

            // --- Онбординг ---
            "app_onboarding_v3_enabled" to 0,
            "app_single_board_enabled"  to 0,

            // --- UI ---
            "app_home_enabled" to 1,
            "app_home_always_on_start" to 1,

            // --- Платёжные параметры ---
            "inapp_purchases_enabled" to 1,
            "subs_v2_enabled" to 1,
            "app_plan_limits_enabled" to 0,

            // --- Авторизация ---
            "login_via_instagram_enabled"  to 1,
            "login_via_facebook_enabled"  to 1,
            "app_login_on_welcome_enabled"  to 0,

            // --- Instagram ---
            "app_ig_bd_user_fields" to "id,username,account_type",
            "app_ig_bd_media_fields" to "id,caption,media_type,media_url,thumbnail_url,timestamp",
            "app_ig_graph_media_fields" to "caption,id,media_type,is_shared_to_feed,media_url,thumbnail_url,timestamp",
            // --- Бэкапы ---
            "app_backup_enabled"     to 1,

            // --- Общая конфигурация ---
            "app_paywall_v3_enabled" to 0,
            "subs_lto_enabled"       to 1,

            "app_get_started_enabled" to 0,

            // --- Синхронизация ---
            "sync_enabled"      to 0,
            "sync_uhb_enabled"  to 1,
            "sync_anonymous_enabled"  to 1,

            // --- CRT reels/templates ---
            "app_crt_reels_enabled" to 1,
            "app_crt_reels_seq"     to "",
            "" to 24,
            "app_crt_templates_enabled" to 0,
            "" to 24,
            "app_crt_try_with_ads_enabled" to 1,
            "app_crt_c_preview_enabled"    to 1,
            // --- Генерация подписей ---
            "app_gen_caption_enabled"      to 1,
            "app_fob_gen_caption_enabled"  to 1,
            "app_gen_caption_ads_enabled"    to 1,
            "app_gen_caption_ads_limit"      to 1,
            "app_gen_caption_basic_limit"   to 10,
            "app_gen_caption_premium_limit" to 30,

            // --- Короткие подсказки ---
            "app_short_guides_mode" to 0,
            // --- реклама ---
            "ad_inter_initial_delay_min" to 0,
            "ad_banner_ya_swap_enabled" to 0,
            "ad_banner_ya_sticky_enabled" to 1,
        )
        // Передаём значения по умолчанию в клиент конфигурации
        remoteConfig.setDefaults(HashMap(defaults))
    }

}

// --- Мапперы ---
private fun Long.toMillisInitialDelay(): Long = TimeUnit.SECONDS.toMillis(this)
/**
 * Does the same seconds-to-milliseconds conversion as toMillisInitialDelay, so 60 becomes 60000.
 */
private fun Long.toMillisOtherDelay(): Long = TimeUnit.SECONDS.toMillis(this)
