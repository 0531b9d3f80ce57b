/*
 * Shows a promotional dialog that offers to open an app store page, either at once or after a JSON
 * config is loaded and session rules are checked. The config path goes through parsing, logging
 * and an enabled filter, then runs ShowPromoAction on the main thread, and that chain of checks
 * ends in showIfAllowed. A shared AtomicBoolean is set in onResume and cleared in onPause, so no
 * second dialog is created while one is resumed. onResume also stores the current session as the
 * last shown one, and later attempts in that session read it to skip.
 */
package io.meltelor.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import io.meltelor.R
import io.meltelor.fragments.SyncDialogFragment
import io.meltelor.logging.LogCategory
import io.meltelor.logging.Logger
import io.meltelor.logging.analytics.Analytics
import io.meltelor.preferences.AppPreferences
import io.meltelor.promo.PromoPrefs
import io.meltelor.promo.model.PromoConfig
import io.meltelor.utils.MarketLauncher
import io.meltelor.config.ConfigSource
import com.syvania.core.util.activity.ActivityUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import kotlinx.android.synthetic.main.fragment_promo_dialog.*
import java.util.concurrent.atomic.AtomicBoolean

class PromoDialog(): SyncDialogFragment(), View.OnClickListener {

    companion object {

        // True while the dialog is resumed on screen.
        private val showing = AtomicBoolean(false)

        private fun logSelf() {
            logScreen(PromoDialog::class.java.simpleName)
        }

        /**
         * Both the immediate path and the config path end here, so the alive check and the showing
         * check apply to each of them.
         */
        private fun showIfAllowed(activity: FragmentActivity) {
            if (!ActivityUtils.isAlive(activity)) return
            if (showing.get()) return
            val df = PromoDialog()
            df.showSync(activity.supportFragmentManager, PromoDialog::class.java.simpleName)
        }

        /**
         * With immediate set, the config, the session checks and the market-opened flag are all
         * skipped; only the alive and showing guards still apply.
         */
        fun show(activity: FragmentActivity, immediate: Boolean) {
            if (!ActivityUtils.isAlive(activity)) return
            if (immediate) {
                showIfAllowed(activity)
                return
            }
            // An upstream error passes both doOnError steps and is logged by each. onErrorComplete
            // then turns it into plain completion, so the bare subscribe() never receives an
            // error.
            ConfigSource.loadPromoConfigJson().map(ConfigParser)
                    .doOnError(ConfigErrorHandler)
                    .doOnSuccess(PromoEnabledLogger)
                    .filter(IsEnabledPredicate)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(ShowPromoAction(activity))
                    .doOnError(ShowErrorHandler)
                    .onErrorComplete()
                    .subscribe()
        }

        private object ConfigParser: Function<String, PromoConfig> {
            override fun apply(json: String): PromoConfig {
                val config = Gson()
                        .fromJson(json, PromoConfig::class.java)
                // Gson yields null for empty input, and the default config is used in that case.
                return config ?: PromoConfig.createDefault()
            }
        }

        private object ConfigErrorHandler: Consumer<Throwable> {
            override fun accept(error: Throwable) {
                Logger.error(LogCategory.PROMO, "Error on config parsing", error)
            }
        }

        private object PromoEnabledLogger: Consumer<PromoConfig> {
            override fun accept(config: PromoConfig) {
                Logger.info(LogCategory.PROMO, "Promo is enabled " + config.isEnabled())
            }
        }

        private object IsEnabledPredicate: Predicate<PromoConfig> {
            override fun test(config: PromoConfig): Boolean {
                // A disabled config leaves the Maybe empty, so ShowPromoAction never runs.
                return config.isEnabled();
            }
        }

        private class ShowPromoAction(private val activity: FragmentActivity): Consumer<PromoConfig> {
            override fun accept(config: PromoConfig) {
                val preferences = AppPreferences.getInstance()
                val promoPreferences = PromoPrefs.getInstance()
                val start = config.getStartSession()
                // The checks run in order. For example, with start 3 and interval 2, sessions 1
                // and 2 stop here, sessions 3, 5 and 7 pass the interval check, and session 4
                // fails it because 1 % 2 is 1. An interval of zero makes the modulo throw, and
                // ShowErrorHandler logs that error.
                if (start > preferences.getSessionNumber()) {
                    logSelf()
                    return
                }

                if (promoPreferences.getLastShownSession() == preferences.getSessionNumber()) {
                    Logger.info(LogCategory.PROMO, "Promo dialog was shown on this session. Ignore show")
                    logSelf()
                    return
                }

                // Show only every N-th session counted from the start session.
                if ((preferences.getSessionNumber() - config.getStartSession()) % config.getSessionInterval() != 0) {
                    Logger.info(LogCategory.PROMO, "Promo not planned to show on this session. Ignore show")
                    logSelf()
                    return
                }
                    if (showing.get()) {
                        Logger.info(LogCategory.PROMO, "Promo dialog shown. Ignore show")
                        logSelf()
                        return
                    }
                    // The flag is set by openPlayMarket and stays in PromoPrefs, so once the store
                    // has been opened this path never shows the dialog again.
                    if (promoPreferences.isMarketOpened()) {
                        Logger.info(LogCategory.PROMO, "Market was open. Ignore show")
                        logSelf()
                        return
                    }

                    showIfAllowed(activity)
                }
            }

        private object ShowErrorHandler : Consumer<Throwable> {
            override fun accept(error: Throwable) {
                Logger.error(LogCategory.PROMO, "Error on attempt to show", error)
            }
        }

    }

    private val prefs = PromoPrefs.getInstance()

    private fun logClose() {
        Analytics.logPromoAction("close")
        Logger.info(LogCategory.PROMO, "Promo.close")
    }

    private fun logLater() {
        Analytics.logPromoAction("later")
        Logger.info(LogCategory.PROMO, "Promo.later")
    }

    /**
     * The fragment may already be detached or its activity may be closing when the button is
     * tapped. In either case nothing is recorded or launched.
     */
    private fun openPlayMarket() {
        if (activity == null) return
        if (activity!!.isFinishing) return
        if (activity!!.isDestroyed) return
        // The flag is set before the launch so that later config-driven attempts skip the dialog.
        prefs.setMarketOpened(true)
        MarketLauncher
                .openPlayMarket(activity!!, "io.meltelor.repost", "utm_source%3Dpromo%26utm_medium%3Ddialog")
        Analytics.logPromoMarketOpened()
        Logger.info(LogCategory.PROMO, "Promo.openPlayMarket")
    }

    /**
     * The dialog is dismissed after any click, including clicks on views not listed here.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.btnClose -> { logClose() }
            R.id.btnOpen -> { openPlayMarket() }
            R.id.btnLater -> { logLater() }
        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.CleanDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_promo_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The guard is cleared whenever the dialog leaves the foreground, for example when the store
     * app opens over it.
     */
    override fun onPause() {
        showing.set(false)
        super.onPause()
    }

    /**
     * This runs again after each return from the background, so the shown event is logged again
     * and the last shown session is rewritten.
     */
    override fun onResume() {
        super.onResume()
        Logger.debug(LogCategory.PROMO, "Promo show")
        showing.set(true)
        Analytics.logPromoShown()
        val preferences = AppPreferences.getInstance()
        prefs.setLastShownSession(preferences.getSessionNumber())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The synthetic view references resolve only after onCreateView has returned the inflated
        // layout.
        btnClose.setOnClickListener(this)
        btnLater.setOnClickListener(this)
        btnOpen.setOnClickListener(this)
    }

}
