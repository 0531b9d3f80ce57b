/*
 * Shows a sticky banner ad inside a host BannerView, with one YaBanner, or two taking turns when
 * swapEnabled is set. attachBanner stores the host and, when enabled, follows its visibility. When
 * the host becomes visible, the ad views are added to it, their state streams are watched, the
 * swap timer starts and a first load is requested. State codes from the banners drive reloads and
 * impression counting, and activity resume and pause events start and stop the swap timer. The
 * subscriptions that belong to one host are gathered in stateDisposables, which is cleared when
 * the host changes, is detached, or the controller is disabled while attached.
 */
package app.ads5

import android.app.Activity
import android.os.Bundle
import app.ads.AdsPreferences
import app.ads2.AdConfig
import app.ads4.YaBanner
import app.lifecycle.ActivityTracker
import banners.BannerAttachable
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.common.AdRequest
import events.BusEvent
import events.EventBus
import extensions.blockingGetWithTimeout
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.meltelor.ads.view.BannerView
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlin.math.roundToInt
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import ui.permissions.AdLoader

/**
 * @see BannerAttachable
 */
internal class BannerAdController(
    context: Activity,
    private val adUnitId: String,
    private val preferences: AdsPreferences,
    private val swapEnabled: Boolean,
    private val preloadEnabled: Boolean
) : AdLoader,
    BannerAttachable {

    /**
     * The gate checked by most entry points; only enable() and disable() change it, and it starts
     * false.
     */
    private var enabled: Boolean = false
    /**
     * The host view now in use; attachBanner replaces it, and detachBanner sets it to null when
     * both the view and its tag match.
     */
    private var banner: BannerView? = null
    /**
     * Rebuilt by setNetworkExtras; cacheAd builds its own request instead of reading this field.
     */
    private var adRequest: AdRequest? = null
    /**
     * The id of the banner that last reported state 103. In swap mode, cacheAd loads into a banner
     * whose id differs from it. Its start value 0 matches neither id, so the first load goes to
     * the first ready banner.
     */
    private var cachedIndex = 0
    /**
     * Wall-clock milliseconds of the latest loadAd call, set in both the single and the swap mode.
     */
    private var lastCacheTime = 0L

    /**
     * Holds the banner state monitoring subscription. disposeCache ends it, and
     * startBannerStateMonitoring won't start a second one while it is live.
     */
    private var cacheSubscription: Disposable? = null
    /**
     * The interval timer that drives swapBanners; onPause and hiding the host dispose it.
     */
    private var swapSubscription: Disposable? = null
    /**
     * A pending delayed cacheAd; while it is live, scheduleCache ignores new requests.
     */
    private var scheduleSubscription: Disposable? = null
    /**
     * Activity lifecycle events; observeStates replaces it and disable disposes it.
     */
    private var activitySubscription: Disposable? = null
    /**
     * Collects the monitoring, swap and visibility subscriptions so they can be disposed together;
     * clear() keeps the container usable for the next host.
     */
    private val stateDisposables = CompositeDisposable()

    /**
     * Ids are 1 and 2 in array order, so index = id - 1, and swapBanners relies on this.
     */
    private val adViews: Array<YaBanner> = if (swapEnabled) {
        arrayOf(
            YaBanner(context, 1),
            YaBanner(context, 2)
        )
    } else {
        arrayOf(YaBanner(context, 1))
    }

    /**
     * The fallback refresh period in seconds, also used when a configured rate is zero or
     * negative.
     */
    private val DEFAULT_REFRESH_Sec = 28
    private var refreshSeconds = DEFAULT_REFRESH_Sec
    /**
     * Chooses between the two strategies in swapBanners; init sets it to false.
     */
    private var swapReversed = false

    init {
        log("Reinitializing with $context")
        // Blocks the constructing thread until the config value arrives or blockingGetWithTimeout
        // gives up.
        setRefreshSeconds(AdConfig.adBannerRefreshRate.blockingGetWithTimeout(DEFAULT_REFRESH_Sec))
        swapReversed = false

        // Screen width in dp, rounded: for example 1080 px at density 2.75 gives 392.7, which
        // rounds to 393.
        val width = context.resources.displayMetrics.let {
            (it.widthPixels / it.density).roundToInt()
        }

        // Every banner gets the same sticky size and ad unit, so either one can fill the host.
        adViews.forEach { adView ->
            adView.setAdSize(BannerAdSize.stickySize(context, width))
            adView.setAdUnit(adUnitId)
        }

        // Always passes an empty bundle, so only the fresh AdRequest is set up.
        setNetworkExtras(Bundle.EMPTY)

        // The same two steps that enable() performs: a first load, then observation of activity
        // events.
        if (isEnabled()) {
            cacheAd()
            observeStates()
        }
    }

    private fun disposeCache() {
        cacheSubscription?.dispose()
    }

    private fun disposeSwap() {
        swapSubscription?.dispose()
    }

    /**
     * Runs on each swap timer tick and once 100 ms after the host becomes visible. It acts only
     * when enabled, in swap mode, and when the host holds ad views and is visible. It reads the
     * tag (1 or 2) of the host's next view. If that banner reports 102 it shows the next ad, and
     * if only the other banner reports 102 it shows the next ad as well, so the rotation doesn't
     * stall. Otherwise it skips.
     */
    private fun swapBanners(banner: BannerView) {
        if (!isEnabled()) {
            log("Swap skipped. Disabled")
            return
        } else if (!swapEnabled) {
            log("swap mode disabled")
            return
        }
        if (banner.run { childCount != 0 && isVisible() }) {

            when {
                swapReversed -> {
                    // Tag minus one gives the array index: tag 2 gives index 1 and otherIndex 0.
                    // This branch also calls showImpression on the chosen banner.
                    val nextId = banner.nextView.tag as Int
                    val index = nextId - 1
                    val otherIndex = if (index == 0) 1 else 0
                    when {
                        adViews[index].stateCode == 102 -> {
                            // если нужный баннер уже в кэше - показать
                            log("Swap to $nextId")
                            adViews[index].showImpression()
                            banner.showNextAd()
                        }
                        adViews[index].stateCode == 103 -> {
                            // на всякий случай - если нужный баннер был показан ранее...
                            log("Swap to $nextId and push state")
                            adViews[index].showImpression()
                            banner.showNextAd()
                        }
                        adViews[otherIndex].stateCode == 102 -> {
                            // если другой в кэше но надо показать этот - показать чтоб отлипло
                            log("Swapped to prevent stuck")
                            adViews[otherIndex].showImpression()
                            banner.showNextAd()
                        }
                        else -> {
                            log("Swap skipped")
                        }
                    }
                }
                else -> {
                    (banner.nextView.tag as Int).let {
                        when (it) {
                            1 -> {
                                when {
                                    adViews[0].stateCode == 102 -> {
                                        // если нужный баннер уже в кэше - показать
                                        log("Swapped")
                                        banner.showNextAd()
                                    }
                                    adViews[1].stateCode == 102 -> {
                                        // если 2 в кэше но надо показать другой - показать чтоб отлипло
                                        log("Swapped to prevent stuck")
                                        banner.showNextAd()
                                    }
                                    else -> {
                                        log("Swap skipped")
                                    }
                                }
                            }
                            2 -> {
                                when {
                                    adViews[1].stateCode == 102 -> {
                                        // если нужный баннер уже в кэше - показать
                                        log("Swapped")
                                        banner.showNextAd()
                                    }
                                    adViews[0].stateCode == 102 -> {
                                        // если 1 в кэше но надо показать другой - показать чтоб отлипло
                                        log("Swapped to prevent stuck")
                                        banner.showNextAd()
                                    }
                                    else -> {
                                        log("Swap skipped")
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the host already has children. Otherwise it takes each ad view out of its
     * previous parent, casting that parent to BannerView, and adds it to this host with the host's
     * placement.
     */
    private fun attachViews(banner: BannerView) {
        if (banner.childCount != 0) {
            log("$banner already has AdViews")
            return
        }

        adViews.forEach { adView ->
            if (adView.bannerAdView.parent != null)
                (adView.bannerAdView.parent as BannerView)
                    .removeView(adView.bannerAdView)

            adView.placement = banner.placement
            banner.addAdView(adView.bannerAdView)
        }
    }

    /**
     * Starts at most one load per call. In swap mode it picks the first banner whose id is not
     * cachedIndex and whose isReady is true: with cachedIndex 1 it picks banner 2, and if banner 2
     * isn't ready, nothing loads. In single mode the only banner always loads.
     */
    private fun cacheAd() {
        if (!isEnabled()) {
            log("Disabled. Ignore Cache")
            return
        }
        val request: AdRequest? = AdRequest.Builder()
            .build()

        if (request == null) {
            log("AdRequest not ready. Ignore Cache")
            return
        }

        if (swapEnabled) {
            adViews.forEach { adView ->
                if (adView.bannerId != cachedIndex && adView.isReady) {
                    log("Cache on [${adView.bannerId}]")
                    lastCacheTime = System.currentTimeMillis()
                    adView.loadAd(request)
                    // A non-local return from inside the forEach lambda ends cacheAd, which stops
                    // a second banner from loading in the same call.
                    return // один за один вызов!
                }
            }

        } else { // только один баннер
            adViews.firstOrNull()?.let { adView ->
                log("Cache on [${adView.bannerId}]")
                lastCacheTime = System.currentTimeMillis()
                adView.loadAd(request)
            }
        }
    }

    /**
     * Defaults to 5 s on the main thread. A burst of 200 and 201 states gives one reload, because
     * later calls return while the timer is pending. The timer is not added to stateDisposables,
     * so clearing them doesn't cancel it.
     */
    private fun scheduleCache(delaySeconds: Long = 5) {
        // игнорировать если активен таймер на разогрев
        scheduleSubscription?.let {
            if (!it.isDisposed) {
                return
            }
        }

        log("Schedule cache in ${delaySeconds}s")
        scheduleSubscription = Completable.timer(delaySeconds, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .doOnComplete { cacheAd() }
            .subscribe()
    }

    private fun callerMethodName(): String {
        // In a fresh Throwable's stack, frame 0 is this method, frame 1 its caller (attachBanner
        // or detachBanner), and frame 2 whoever called that.
        return Throwable().stackTrace[2].methodName
    }

    /**
     * The body is empty, so messages are discarded, but their arguments, callerMethodName
     * included, are still evaluated.
     */
    @Suppress("UNUSED_PARAMETER", "SENSELESS_COMPARISON")
    private fun log(message: String) {
    }

    /**
     * On visible, with a host present, it attaches views, starts monitoring and, in swap mode,
     * starts the timer and a one-off swap 100 ms later, then loads. On hidden, it disposes the
     * monitoring and the swap timer; visibility tracking keeps running, so the next visible event
     * restarts them.
     */
    private fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            log("onVisible")
            banner?.let {
                attachViews(it)
                startBannerStateMonitoring()
                if (swapEnabled) {
                    startSwapTimer()
                    // первая смена баннера после короткой задержки
                    Completable.timer(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .doOnComplete { swapBanners(it) }
                        .subscribe()
                }
                cacheAd()
            }
        } else {
            disposeCache()
            disposeSwap()
        }
    }

    /**
     * For example, 0 or -5 becomes 28, and 15 stays 15.
     */
    private fun setRefreshSeconds(seconds: Int) {
        refreshSeconds = if (seconds <= 0) {
            DEFAULT_REFRESH_Sec
        } else seconds
    }

    /**
     * Disposes the old subscription first, so repeated calls keep a single listener.
     */
    private fun observeStates() {
        activitySubscription?.dispose()
        activitySubscription = ActivityTracker.getInstance()
            .observeActivity()
            .doOnNext(::handleState)
            .subscribe()
    }

    private fun handleState(event: BusEvent) {
        // RESUMED restarts the swap timer and PAUSED stops it. Other codes are ignored.
        when (event.type) {
            EventBus.RESUMED -> onResume()
            EventBus.PAUSED -> onPause()
        }
    }

    /**
     * In swap mode it merges both banners' streams. States 200 and 201 schedule a reload in 5 s,
     * 103 records which banner it was and counts an impression, and 102 does nothing here.
     */
    private fun startBannerStateMonitoring() {
        cacheSubscription?.let { if (!it.isDisposed) return }

        val stateSource: Observable<YaBanner.State> = if (swapEnabled) {
            Observable.merge(
                adViews[0].stateObservable,
                adViews[1].stateObservable
            )
        } else {
            adViews[0].stateObservable
        }

        cacheSubscription = stateSource
            .doOnNext { state ->
                when (state.code) {
                    200, 201 -> scheduleCache()
                    102 -> if (swapEnabled) {
                        // когда загрузится следующий - покажем
                    }
                    103 -> {
                        cachedIndex = state.id
                        preferences.incrementBannerImpressionCount()
                    }
                }
            }.doOnError { e ->
                log("Error on banner state monitoring ${e.message}")
            }.doOnSubscribe { s ->
                log("Start state monitoring")
            }.doOnDispose {
                log("Stop state monitoring")
            }.doOnComplete {
                log("State monitoring complete")
            }.doOnTerminate {
                log("State monitoring terminated")
            }.subscribe()
            .also {
                // Added to stateDisposables as well as held in cacheSubscription, so either path
                // can end it.
                stateDisposables.add(it)
            }
    }

    /**
     * Does nothing when disabled, in single mode, while a live timer exists, or with no host. The
     * timer captures the current host view. Observable.interval first fires after one full period:
     * with 28 s, swaps happen at 28 s, 56 s and so on.
     */
    private fun startSwapTimer() {
        if (!isEnabled()) {
            log("disabled")
            return
        }

        if (!swapEnabled) {
            log("swap mode disabled")
            return
        } else {
            log("swap mode enabled")
            swapSubscription?.let {
                if (!it.isDisposed) {
                    return
                }
            }

            banner?.let { banner ->
                swapSubscription = Observable.interval(refreshSeconds.toLong(), TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .doOnNext {
                        swapBanners(banner)
                    }.doOnError { throwable ->
                        log("Error on swap banners ${throwable.message}")
                    }.doOnDispose {
                        log("Stop swap")
                    }.doOnSubscribe {
                        log("Start swap timer")
                    }.doOnComplete {
                        log("Swap complete")
                    }.doOnTerminate {
                        log("Swap terminated")
                    }.subscribe()
                    .also {
                        stateDisposables.add(it)
                    }
            }
        }
    }

    /**
     * distinctUntilChanged lets only real visibility changes reach onVisibilityChanged, so
     * repeated equal values don't restart the work.
     */
    private fun startVisibilityTracking() {
        if (!isEnabled()) {
            log("disabled")
            return
        }

        banner?.let { banner ->
            banner.visibilityObservable
                .distinctUntilChanged()
                .doOnNext(::onVisibilityChanged)
                .doOnError { e ->
                    log("Error on Visibility tracking ${e.message}")
                }
                .doOnSubscribe {
                    log("Start Visibility tracking")
                }
                .doOnDispose {
                    log("Stop Visibility tracking")
                }
                .subscribe()
                .also {
                    stateDisposables.add(it)
                }
        }
    }

    /**
     * Releases the host view but keeps the reference in banner.
     */
    fun detach() {
        log("Detach")
        banner?.release()
    }

    fun isBannerAttached() = banner?.isAttachedToWindow == true

    /**
     * Stops only the swap timer; state monitoring and any pending load continue.
     */
    fun onPause() {
        if (!isEnabled()) return

        log("onPause")
        disposeSwap()
    }

    fun onResume() {
        if (!isEnabled()) return

        log("onResume")
        startSwapTimer()
    }

    /**
     * Activity events stop in every case, but the host is released and stateDisposables cleared
     * only when the host is attached to a window; otherwise those subscriptions keep running.
     */
    override fun disable() {
        if (!isEnabled()) return

        log("Disabled")
        enabled = false
        activitySubscription?.dispose()
        if (isBannerAttached()) {
            detach()
            stateDisposables.clear()
        }
    }

    /**
     * Requests a load and starts activity observation. Visibility tracking starts only on a later
     * attachBanner of a different view.
     */
    override fun enable() {
        if (isEnabled()) {
            return
        } else {
            log("Enabled")
            enabled = true
            cacheAd()
            observeStates()
        }
    }

    /**
     * The bundle is ignored; only a fresh adRequest is built.
     */
    override fun setNetworkExtras(bundle: Bundle) {
        adRequest = AdRequest.Builder().build()
    }

    override fun isEnabled() = enabled

    /**
     * An identical instance returns at once. Another view first clears the old host's
     * subscriptions, then takes its place.
     */
    override fun attachBanner(banner: BannerView) {
        if (this.banner === banner) {
            return
        } else {
            if (stateDisposables.size() > 0) {
                log("Cleaning old ${this.banner} with $banner (<- ${callerMethodName()})")
                stateDisposables.clear()
            }
            log("onBannerAttached $banner <- ${callerMethodName()}")
            this.banner = banner
            // When not enabled, the banner is still stored but released at once, and no visibility
            // tracking starts.
            if (isEnabled()) {
                startVisibilityTracking()
            } else {
                banner.release()
            }
        }
    }

    /**
     * Clears subscriptions and drops the reference only when the given view equals the current one
     * and their tags match; any other view is ignored.
     */
    override fun detachBanner(banner: BannerView) {
        if (this.banner == null) {
            return
        }
        log("onDetach $banner <- ${callerMethodName()}")

        if (this.banner == banner) {
            if (this.banner?.tag == banner.tag) {
                stateDisposables.clear()
                this.banner = null
            }
        }
    }
}
