/*
 * Bootstraps the app's main process and answers plan and subscription questions for the rest of
 * the app. attachBaseContext points five preference fields at a single AppPreferences object.
 * onCreate registers fragment factory delegates, creates many singletons in a fixed order, writes
 * Crashlytics keys and subscribes to database readiness, plan changes and session state. A
 * successful remote config fetch from onAppCreate runs refreshRemoteConfig, which sets
 * premiumEnabled and recentInstall, may start a limited time offer, and hands an AppConfigSource
 * to CreatorManager before starting its sync. InstallReferrerHandler reads the install referrer
 * and saves it into the text store so later launches skip that lookup.
 */
package io.meltelor

import bitmap.InstagramSizeStrategy
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.annotation.Keep
import app.lifecycle.ActivityTracker
import app.prefs.AppPreferences
import app.prefs.CounterStore
import app.prefs.FlagStore
import app.prefs.TextStore
import app.prefs.ToggleStore
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.remote.RemoteConfig
import app.remote.RemoteConfigFlags
import app.analytics.AppEvents
import app.analytics.DailyReporter
import app.analytics.EventTracker
import eh.AppSetup
import funnels.FunnelsController
import app.session.Session
import auth.AuthController
import gi.NetworkMonitor
import app.api.ApiManager
import app.onboarding.GetStartedPresenter
import io.meltelor.activities.SplashActivity
import io.meltelor.core.promo.rate.RatePromoDecorator
import io.meltelor.core.promo.update.UpdatePromoHandler
import io.meltelor.core.ui.fragment.factory.CoreFragmentFactory
import io.meltelor.create.CreatorManager
import io.meltelor.media.MediaSelector
import io.meltelor.ui.fragment.factory.MeltelorFragmentFactory
import io.meltelor.ui.fragment.factory.GuidesFragmentFactory
import io.meltelor.ui.fragment.factory.OnBoardingFragmentFactory
import io.meltelor.ui.fragment.factory.PlansFragmentFactory
import app.log3.AppNotifier
import app.log3.Monetization
import app.log3.NotificationScheduler
import app.log3.ScreenTracker
import app.log3.StateHolder
import survey.SurveyManager
import app.promo.PromoManager
import app.account.AccountManager
import app.account.BoardManager
import app.account.CaptionRepository
import app.account.DraftRepository
import app.account.getFilters
import app.account.MediaRepository
import app.account.PostRepository
import app.cloud.TemplateRepository
import app.log3.AppLog
import app.config.PlanInfo
import app.billing.BillingManager
import app.billing.PlanLimits
import app.billing.PreferencesStore
import app.cloudsync.CloudSyncController
import database.DatabaseManager
import app.gallery.MediaCache
import ads.AdsManager
import dynamicfeature.DynamicFeatureManager
import app.core.CoreApplication
import image.editor.EditorLauncher
import extensions.blockingGetWithTimeout
import extensions.firstInstallTime
import extensions.hasAnyMediaAccess
import extensions.hasOnlySelectedMediaAccess
import extensions.isAutoTimeEnabled
import app.creator.CreatorFlags
import app.lifecycle.AppViewModelFactory
import androidx.lifecycle.ViewModelProvider
import com.google.android.play.core.splitcompat.SplitCompat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Implements PlanInfo and AppState from three mutable fields: currentPlan, fed by the billing plan
 * stream, plus premiumEnabled and recentInstall, both computed from remote config.
 */
class MeltelorApplication : CoreApplication(), PlanInfo, AppState {

    /**
     * Becomes true only in refreshRemoteConfig and is never set back to false, so it stays true
     * for the rest of the process; isFree returns it.
     */
    private var recentInstall: Boolean = false
    /**
     * onPlanChanged replaces this value. isSubscribed and the ads rule in onPlanChanged compare
     * against this exact literal.
     */
    private var currentPlan = "free_subscription"
    private var premiumEnabled = false

    /**
     * Built once when the object is constructed, with the application passed in, and handed out
     * unchanged by getViewModelFactory.
     */
    private val viewModelFactory: ViewModelProvider.Factory = AppViewModelFactory(this)

    /**
     * This field and the four after it all hold the same AppPreferences instance, assigned in
     * attachBaseContext. Reading any of them outside the main process, or before
     * attachBaseContext, throws UninitializedPropertyAccessException.
     */
    private lateinit var billingPreferences: PreferencesStore
    private lateinit var appPreferences: FlagStore
    private lateinit var biPreferences: CounterStore
    private lateinit var debugPreferences: ToggleStore
    private lateinit var irPreferences: TextStore
    @Keep
    private lateinit var promoChoreographer: PromoManager
    /**
     * Left empty until the first getClipboardManager call.
     */
    private lateinit var clipboardManager: ClipboardManager

    companion object {
        /**
         * Assigned at the start of onCreate, before the main-process check, so it is set in every
         * process. Reading it before onCreate throws.
         */
        lateinit var instance: MeltelorApplication
            @JvmStatic get
    }

    /**
     * Looks up the system clipboard service on the first call and returns that cached object on
     * every later call.
     */
    fun getClipboardManager(): ClipboardManager {
        if (!::clipboardManager.isInitialized) {
            clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        }
        return clipboardManager
    }

    fun getViewModelFactory(): ViewModelProvider.Factory = viewModelFactory

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)

        // Secondary processes return here, so their preference fields are never assigned.
        if (!isMainProcess()) return

        // Lets the app load code and resources from Play feature modules that are installed after
        // launch, such as the module requested in onCreate.
        SplitCompat.install(this)

        AppLog.debug("InitializationCheck. Application attachBaseContext")

        // One object implements all five store interfaces, so a value written through one field
        // can be read back through another.
        val preferences: AppPreferences = AppPreferences(this)

        billingPreferences = preferences
        appPreferences = preferences
        biPreferences = preferences
        debugPreferences = preferences
        irPreferences = preferences
    }

    override val isValid: Boolean get() = premiumEnabled

    override val name: String get() = currentPlan

    override val isFree: Boolean get() = recentInstall

    fun setCurrentPlan(plan: String) {
        currentPlan = plan
    }

    override fun isPremium(): Boolean = isPro()

    override fun isPaid(): Boolean = isPro()

    /**
     * Any plan string other than the default literal counts as subscribed.
     */
    override fun isSubscribed(): Boolean = currentPlan != "free_subscription"

    override fun hasActiveSubscription(): Boolean = isSubscribed()

    override fun getPlanId(): String = currentPlan

    /**
     * The limited time offer is available once it has been started.
     */
    override fun isOfferAvailable(): Boolean = appPreferences.getVersion() != 0L

    /**
     * A trial is offered only to users who never bought anything.
     */
    override fun isMonthlyTrialEligible(): Boolean = !billingPreferences.hasPurchases()

    /**
     * Uses the same rule as the monthly trial, so both trials stop being offered at the same
     * moment, once hasPurchases turns true.
     */
    override fun isYearlyTrialEligible(): Boolean = !billingPreferences.hasPurchases()

    /**
     * Queries the NetworkMonitor tied to this context on every call; nothing is cached here.
     */
    override fun isOnline(): Boolean = NetworkMonitor.getInstance(this).isConnected()

    override fun onCreate() {
        super.onCreate()

        // Set before the process check so that code running in non-main processes can still reach
        // the application.
        instance = this

        if (!isMainProcess()) return

        val logger = AppLog.logger
        logger.logToCrashlytics("InitializationCheck. Application onCreate")

        // Registers four delegates. Three of them receive this application;
        // OnBoardingFragmentFactory takes no arguments.
        CoreFragmentFactory.getInstance().apply {

            registerDelegate(MeltelorFragmentFactory(this@MeltelorApplication))
            registerDelegate(PlansFragmentFactory(this@MeltelorApplication))
            registerDelegate(GuidesFragmentFactory(this@MeltelorApplication))
            registerDelegate(OnBoardingFragmentFactory())
        }

        // Records the connection type seen at launch. This context-taking getInstance call comes
        // before the parameterless calls further down.
        NetworkMonitor.getInstance(this).let {
            FirebaseCrashlytics.getInstance().setCustomKey(
                "connectionTypeOnLaunch",
                it.getConnectionType()
            )
        }

        // Relies on the context-taking getInstance call just above having created NetworkMonitor.
        FirebaseCrashlytics.getInstance().setCustomKey(
            "vpn",
            when(NetworkMonitor.getInstance().getVpnState()) {
                // Maps VPN states 0, 1 and -1 to "false", "true" and "unknown", and any other
                // value to "else". trackAppStartAnalytics repeats the same mapping.
                0 -> "false"
                1 -> "true"
                -1 -> "unknown"
                else -> "else"
            }
        )

        AppSetup.init(this)

        appPreferences.let {

            // A value of 0 means nothing has been stored yet, so 340301 is written only on the
            // first launch. refreshRemoteConfig later compares this value against 310400.
            if (it.getFirstInstallVersionCode() == 0) {
                it.setFirstInstallVersionCode(340301)
            }

            // When automatic time is off, the current time is stored via setAutoTimeOffDetected.
            if (!isAutoTimeEnabled) {
                // Each launch with auto time off overwrites the stored time. Nothing here resets
                // it to 0, so once it is set, the log below runs on every later launch.
                it.setAutoTimeOffDetected(System.currentTimeMillis())
            }

            if (it.getAutoTimeOffDetected() != 0L) {
                val millis = it.getAutoTimeOffDetected()
                logger.logToCrashlytics("InitializationCheck. Auto time detected ${Date(millis)}")
            }
        }

        // Runs early because it reads only irPreferences, which attachBaseContext has already
        // assigned.
        trackInstallReferrer()

        ApiManager.getInstance(this)

        EventTracker.init(this)

        FunnelsController.getInstance(this)
        // Asks DynamicFeatureManager for the named module on every main-process launch.
        DynamicFeatureManager.getInstance(this).requestModule("feature_extended_tutorial")

        DatabaseManager.getInstance(this)

        // Creates the media cache under the name "Meltelor" and gives it InstagramSizeStrategy for
        // sizing bitmaps.
        MediaCache.getInstance(this, "Meltelor")
            .setBitmapStrategy(InstagramSizeStrategy())

        // Singletons created here with the context are later fetched through parameterless
        // getInstance calls, for example in setCrashlyticsKeys and onDatabaseReady, so this block
        // must run before those.
        BillingManager.getInstance(this)
        AccountManager.getInstance(this)
        BoardManager.getInstance(this)
        PostRepository.getInstance(this)

        MediaRepository.getInstance(this)
        CaptionRepository.init(this)
        // Reuses the NetworkMonitor instance created at the top of onCreate.
        TemplateRepository.getInstance(this, NetworkMonitor.getInstance())
        DraftRepository.getInstance(this)

        AuthController.getInstance(this)

        CloudSyncController.getInstance(this)

        MediaSelector.getInstance(this)

        // The editor is built with the filter list that getFilters returns.
        EditorLauncher.getInstance(
            this, getFilters()
        )

        CreatorManager.getInstance(this)

        // When the database init signal completes, onDatabaseReady runs; if it fails,
        // onDatabaseError runs. The subscription handle is not stored.
        DatabaseManager.getInstance().initSignal
            .doOnComplete(::onDatabaseReady)
            .doOnError(::onDatabaseError).subscribe()

        StateHolder.ensureInstance()
        NotificationScheduler.getInstance(this)

        Monetization.getInstance(this)

        // Every plan emission, including repeats, goes through onPlanChanged.
        BillingManager.getInstance(this).observePlanType()
            .doOnNext(::onPlanChanged).subscribe()

        AppNotifier.getInstance(this)

        ScreenTracker.createInstance()

        // Creates the separately qualified promo.PromoManager singleton, which is distinct from
        // the app.promo.PromoManager built below.
        promo.PromoManager.getInstance(this)

        // The update promo takes two remote config flags, updateAvailable and
        // mandatoryVersionCheck.
        val updatePromo = UpdatePromoHandler(
            this,
            RemoteConfigFlags.updateAvailable,
            RemoteConfigFlags.mandatoryVersionCheck
        )
        val ratePromo = RatePromoDecorator(this)
        // When the rate promo reports a rating, applyBiTracking logs the user's lifetime app time
        // in days.
        ratePromo.setOnRateListener(::applyBiTracking)

        // SurveyManager and GetStartedPresenter are built with the activity tracker, and neither
        // instance is kept in a field here.
        SurveyManager(this, ActivityTracker.getInstance())
        GetStartedPresenter(this, ActivityTracker.getInstance())

        // Combines both promos and passes a list that holds the SplashActivity class.
        promoChoreographer = PromoManager(
            setOf(updatePromo, ratePromo),
            listOf(SplashActivity::class)
        )

        // Must run after the board, account and post singletons exist, because it calls their
        // parameterless getInstance.
        setCrashlyticsKeys()

        // onSessionState receives each session state emitted by the activity tracker.
        ActivityTracker.getInstance().observeSessions()
            .doOnNext(::onSessionState).subscribe()

        // Needs the CreatorManager instance set up earlier in onCreate.
        CreatorManager.getInstance().setInterceptor { onComplete -> runAfterDelay(onComplete) }

        logger.logToCrashlytics("InitializationCheck. Application onCreate end")

    }

    /**
     * The conversion drops any partial day. For example, 129,600,000 ms (1.5 days) is reported as
     * 1.
     */
    private fun applyBiTracking() {
        AppEvents.trackRateUsImpression(TimeUnit.MILLISECONDS.toDays(biPreferences.getLifetimeAppTime()))
    }


    /**
     * Creates RemoteConfig, loads the default flag values, then fetches. A successful fetch runs
     * refreshRemoteConfig; an error is only logged, so premiumEnabled and recentInstall keep their
     * current values.
     */
    override fun onAppCreate() {

        RemoteConfig.getInstance(this)

        RemoteConfigFlags.loadDefaults()

        RemoteConfigFlags.fetchRemoteConfig().doOnComplete(
            ::refreshRemoteConfig
        ).doOnError(
            ::consumeRemoteConfig
        ).subscribe()
    }


    /**
     * Installed as CreatorManager's interceptor. The creator's continuation runs from the
     * interstitial ad callback, so it waits for AdsManager to call back.
     */
    private fun runAfterDelay(onComplete: () -> Unit) {
        AdsManager.getInstance().showInterstitialAd(10) { onComplete() }
    }

    /**
     * Gives CreatorManager its remote config values. Every getter blocks the calling thread on its
     * flag and falls back to the literal default on timeout. Nothing is cached, so each call reads
     * the flag again.
     */
    class AppConfigSource : CreatorFlags {

        override fun getInstanceId(): String = RemoteConfigFlags.crtReelsSeq.blockingGetWithTimeout("")

        override fun getSyncIntervalMs(): Long = RemoteConfigFlags.crtReelsDelayMillis.blockingGetWithTimeout(0L)

        override fun isTemplatesCacheEnabled(): Boolean = RemoteConfigFlags.crtTemplatesEnabled.blockingGetWithTimeout(false)

        override fun isReelsEnabled(): Boolean = RemoteConfigFlags.crtReelsEnabled.blockingGetWithTimeout(false)

        override fun isPreviewEnabled(): Boolean = RemoteConfigFlags.crtCPreviewEnabled.blockingGetWithTimeout(false)

        override fun getLastSyncTimestamp(): Long = RemoteConfigFlags.crtReelsDelaySeconds.blockingGetWithTimeout(0L)

        override fun getVideoLastSyncTimestamp(): Long = RemoteConfigFlags.crtTemplatesDelaySeconds.blockingGetWithTimeout(24L)

        override fun getMinDurationMs(): Long = RemoteConfigFlags.crtTemplatesDelayMillis.blockingGetWithTimeout(24L)

        override fun isExternalCompleteEnabled(): Boolean = RemoteConfigFlags.crtTryWithAdsEnabled.blockingGetWithTimeout(false)

    }

    /**
     * Only logs the error. No retry is scheduled here.
     */
    private fun consumeRemoteConfig(error: Throwable) {
        AppLog.error("FirebaseConfig update error", error)
    }

    /**
     * This is the only place that sets premiumEnabled and recentInstall and starts the
     * CreatorManager scheduler, so until a fetch succeeds isValid and isFree return false.
     */
    private fun refreshRemoteConfig() {

        AppLog.log("FirebaseConfig updated")

        // Sends the first-impression event with 340301 on every successful fetch.
        AppEvents.trackFirstImpression(340301)

        if (applicationContext.hasOnlySelectedMediaAccess()) {
            AppEvents.trackLimitedGalleryPermission()
        }

        appPreferences.let {

            // premiumEnabled is true only when the subscription flag arrives in time as true and
            // the preferences are not verified. A timeout falls back to false.
            premiumEnabled = RemoteConfigFlags.subsWoEnabled
                .blockingGetWithTimeout(false) && !it.isVerified()

            // Only once, and only after at least an hour of app usage
            if (
                RemoteConfigFlags.subsLtoEnabled.timeout(300L, TimeUnit.MILLISECONDS)
                    .onErrorReturnItem(false)
                    .blockingGet()
                && it.getVersion() == 0L
                && !isCrashed()
                && TimeUnit.MILLISECONDS.toMinutes(
                    ActivityTracker.getInstance().getPreferences().getElapsedMillis()
                ) >= 60
                ) {

                (it as AppPreferences).setLtoTimestamp(System.currentTimeMillis())

                // The start condition reads the flag with a 300 ms timeout, treating a timeout or
                // error as false. Elapsed time is truncated to minutes, so 59 min 59 s counts as
                // 59 and the offer does not start. The cast above works because attachBaseContext
                // assigned an AppPreferences to this store.
                AppEvents.trackLtoStart()
            }

            // Marks a recent install when getVersion lies less than 24 hours in the past. For
            // example, a value from 2 hours ago gives true, while 0 gives 86,400,000, which is
            // long past, so the flag stays false.
            if (it.getVersion() + TimeUnit.HOURS.toMillis(24)
                > System.currentTimeMillis()) {
                recentInstall = true
            }

            // Installs first seen with a code below 310400 leave PlanLimits untouched.
            if (appPreferences.getFirstInstallVersionCode() >= 310400)
                PlanLimits.setFreePlanEnabled(RemoteConfigFlags.planLimitsEnabled().blockingGetWithTimeout(false))
        }

        // Order matters here: the config source, ready flag and version string are all set before
        // the sync starter is started.
        CreatorManager.getInstance().setFirebaseConfig(AppConfigSource())

        CreatorManager.getInstance().setReady(debugPreferences.isAccepted())

        CreatorManager.getInstance().setAppVersion("3.4.3")

        CreatorManager.getInstance().getSyncStarter().start()
    }

    /**
     * For an active session, copies lifetime time and session id, may mark a review request, and
     * prunes expired posts. For any other state, it schedules the daily report.
     */
    private fun onSessionState(state: Session) {
        if (state.isActive()) {

            // Overwrites the stored lifetime time with the tracker's elapsed total instead of
            // adding to it.
            biPreferences.setLifetimeAppTime(ActivityTracker.getInstance().getPreferences().getElapsedMillis())
            biPreferences.setLifetimeSessionCount(state.getSessionId())

            // A review request becomes appropriate once getLifetimeAppTime reaches 30 minutes (1,800,000 ms). It is
            // never switched back off here.
            if (TimeUnit.MILLISECONDS.toMinutes(biPreferences.getLifetimeAppTime()) >= 30) {
                appPreferences.setReviewRequestAppropriate(true)
            }

            // Runs on every active session state, so expired posts are pruned once per emission.
            PostRepository.getInstance().deleteExpiredPosts()

        } else {
            DailyReporter.schedule(this)
        }
    }

    /**
     * Keeps plan-dependent state in sync: the stored plan, Crashlytics key, ads switch, highlight
     * flag, the AppState subject and default analytics parameters.
     */
    private fun onPlanChanged(curPlan: String) {

        setCurrentPlan(curPlan)

        // name returns currentPlan, which was updated on the line above, so the key always holds
        // the new plan.
        FirebaseCrashlytics.getInstance().setCustomKey("plan", name)

        val globalAdsEnabled: Boolean
        // On the free plan, ads are enabled only if a purchase exists. Any other plan id enables
        // them.
        if (curPlan == "free_subscription") {
            globalAdsEnabled = billingPreferences.hasPurchases()
        } else {
            globalAdsEnabled = true
        }

        setAdsEnabled(globalAdsEnabled)

        // The highlight flag is only ever set to true here, when the banner has not been shown and
        // the user is pro.
        if (!appPreferences.isBannerShown() && isPro()) {
            appPreferences.setHighlighted(true)
        }

        isPro()

        // Sends the current pro state to observers of the state subject.
        getStateSubject().onNext(isPro())

        trackAppStartAnalytics()
    }

    /**
     * Once the database is ready, BoardManager switches to the active board.
     */
    private fun onDatabaseReady() {
        AppLog.log("Board. " + ("Database initialization complete"))

        BoardManager.getInstance()
            .switchToActiveBoard()
    }

    /**
     * Failures are only printed and logged; board switching does not happen.
     */
    private fun onDatabaseError(error: Throwable) {
        error.printStackTrace()
        AppLog.log("Error on database initialization chain")
    }

    /**
     * Builds the default Firebase Analytics event parameters: plan, app time bucket, SIM and
     * network country, locale and VPN state.
     */
    private fun trackAppStartAnalytics() {
        val bundle = Bundle()
        bundle.putString("plan", name)

        val appTime = TimeUnit.MILLISECONDS.toMinutes(ActivityTracker.getInstance().getPreferences().getElapsedMillis())


        // Uses the first bucket whose bound is above the elapsed minutes. For example, 45 minutes
        // gives "1h", and exactly 1440 gives "24h+".
        when {
            appTime < 5 -> bundle.putString("app_time", "5m")
            appTime < 10 -> bundle.putString("app_time", "10m")
            appTime < 30 -> bundle.putString("app_time", "30m")
            appTime < 60 -> bundle.putString("app_time", "1h")
            appTime < 360 -> bundle.putString("app_time", "6h")
            appTime < 1440 -> bundle.putString("app_time", "24h")
            else -> bundle.putString("app_time", "24h+")
        }

        val telephone = getSystemService(
            Context.TELEPHONY_SERVICE
        ) as TelephonyManager

        // The country codes are lowercased with Locale.US so the result does not depend on the
        // device language.
        bundle.putString("c_sim", telephone.simCountryIso.lowercase(Locale.US))
        bundle.putString("c_net", telephone.networkCountryIso.lowercase(Locale.US))

        bundle.putString("locale", Locale.getDefault().toString())

        // If reading the VPN state throws, the bundle is sent without a "vpn" entry.
        try {
            val value = NetworkMonitor.getInstance().getVpnState()

            val stringValue = when(value) {
                0 -> "false"
                1 -> "true"
                -1 -> "unknown"
                else -> "else"
            }

            bundle.putString("vpn", stringValue)

        } catch (ignore : Exception) { }


        // Goes through the companion instance, which onCreate assigned before this can run.
        FirebaseAnalytics.getInstance(instance)
            .setDefaultEventParameters(bundle)
    }

    /**
     * One try block covers every key, so an exception thrown synchronously skips the keys that
     * come after it.
     */
    private fun setCrashlyticsKeys() {
        try {

            appPreferences.let {

                FirebaseCrashlytics.getInstance().apply {
                    setCustomKey("firstInstallVersionCode", it.getFirstInstallVersionCode().toString())

                    setCustomKey(
                        "firstInstallTimestamp",
                        applicationContext.firstInstallTime.toString()
                    )

                    setCustomKey(
                        "isAutoTime", applicationContext.isAutoTimeEnabled.toString()
                    )

                    setCustomKey(
                        "storagePermissionsGranted",
                        applicationContext.hasAnyMediaAccess().toString()
                    )

                    setCustomKey(
                        "storagePermissionsLimitedGranted",
                        applicationContext.hasOnlySelectedMediaAccess().toString()
                    )

                    // The three count keys are written asynchronously, whenever their Singles
                    // succeed. Errors from these Singles have no handler here.
                    BoardManager.getInstance()
                        .boardCount.doOnSuccess { setCustomKey("boardsCount", it.toString()) }.subscribe()

                    AccountManager.getInstance()
                        .getAccountCount().doOnSuccess { setCustomKey("accountsCount", it.toString()) }.subscribe()

                    PostRepository.getInstance()
                        .postCount.doOnSuccess { setCustomKey("reelsCount", it.toString()) }.subscribe()

                    // Uses the application's TelephonyManager from inside the Crashlytics apply
                    // scope, which is why the call is qualified with this@MeltelorApplication.
                    val telephone = this@MeltelorApplication.getSystemService(
                        Context.TELEPHONY_SERVICE
                    ) as TelephonyManager

                    setCustomKey("c_sim",
                        telephone.simCountryIso.lowercase(Locale.US))

                    setCustomKey("c_net",
                        telephone.networkCountryIso.lowercase(Locale.US))

                    setCustomKey("locale", Locale.getDefault().toString())
                }
            }
        } catch (ignore : Exception) { }
    }

    /**
     * A stored referrer URL ends the lookup. Otherwise a client is built and connects, and any
     * exception from building or connecting is printed and dropped.
     */
    private fun trackInstallReferrer() {
        if (irPreferences.getInstallReferrerUrl().isNotEmpty()) {
            AppLog.debug("InstallReferrer. Tracked and saved. ${irPreferences.getInstallReferrerUrl()}")
            return
        }


        try {
            val referrerClient = InstallReferrerClient.newBuilder(this).build()

            referrerClient.startConnection(
                InstallReferrerHandler(referrerClient,
                    this@MeltelorApplication)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receives the connection result. The campaign, source and URL are saved only while their
     * stored values are empty, but the two timestamps are overwritten on each OK response.
     */
    private class InstallReferrerHandler(
        private val referrerClient: InstallReferrerClient,
        private val application: MeltelorApplication
    ) : InstallReferrerStateListener {

        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            when (responseCode) {
                InstallReferrerClient.InstallReferrerResponse.OK -> {
                    // Returns without reading if the client reports it is not ready, even with an
                    // OK code.
                    if (!referrerClient.isReady) return

                    val response = referrerClient.installReferrer
                    val referrerString = response.installReferrer
                    val clickTimestamp = response.referrerClickTimestampSeconds
                    val installTimestamp = response.installBeginTimestampSeconds

                    // The connection is closed as soon as the values are read, before any parsing
                    // or storage.
                    referrerClient.endConnection()

                    AppLog.log("InstallReferrer. Referrer URL: $referrerString")
                    // The referrer is a bare query string; a placeholder host makes it parseable
                    val parsedUri = Uri.parse("https://dummy.com?$referrerString")
                    // getQueryParameter returns null for a missing key, which the isNullOrEmpty
                    // checks below handle.
                    val campaign = parsedUri.getQueryParameter("utm_campaign")
                    val source = parsedUri.getQueryParameter("utm_source")

                    AppLog.log("InstallReferrer. Campaign: $campaign, Source: $source")

                    application.irPreferences.setInstallReferrerInstallTimestamp(installTimestamp)
                    application.irPreferences.setInstallReferrerClickTimestamp(clickTimestamp)

                    if (application.irPreferences.getInstallReferrerCampaign()
                            .isEmpty() && !campaign.isNullOrEmpty()) {
                        application.irPreferences.setInstallReferrerCampaign(campaign)
                    }

                    if (application.irPreferences.getInstallReferrerSource()
                            .isEmpty() && !source.isNullOrEmpty()) {
                        application.irPreferences.setInstallReferrerSource(source)
                    }

                    // The URL is stored last. Once it is non-empty, trackInstallReferrer returns
                    // early on later launches.
                    if (application.irPreferences.getInstallReferrerUrl()
                            .isEmpty() && referrerString.isNotEmpty()) {
                        application.irPreferences.setInstallReferrerUrl(referrerString)
                    }
                }

                // Response codes not listed in this when are ignored.
                InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                    AppLog.debug("InstallReferrer. API not supported")
                }

                InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                    AppLog.debug("InstallReferrer. API service unavailable")
                }
            }
        }

        /**
         * A disconnect is ignored and no reconnect is attempted.
         */
        override fun onInstallReferrerServiceDisconnected() { }
    }

}
