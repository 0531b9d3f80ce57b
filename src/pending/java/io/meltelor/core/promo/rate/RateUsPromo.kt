package io.meltelor.core.promo.rate

import android.content.Context
import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.core.Completable
import logging.CoreLogger
import app.prefs2.AppPreferences
import app.promo.PromoControllerBase
import app.session.Session
import settings.RatePreferences
import app.lifecycle.ActivityTracker
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class RateUsPromo(
  context: Context,
  private val minUsageMinutes: Int = 30,
  private val minSessions: Int = 5,
) : PromoControllerBase {
  private val preferences: RatePreferences = AppPreferences(context)
  private val usageTracker: ActivityTracker = ActivityTracker.getInstance()
  private val shownFlag: AtomicBoolean = AtomicBoolean()

  var onShown: () -> Unit = {}

  init {
    // Only lifecycle events of RateUsDialog fragments reach the handler.
    usageTracker.observeLifecycle()
      .L { it.fragment is RateUsDialog }
      .G { event ->
        // коды событий показа и закрытия диалога
        when (event.state) {
          106 -> markShown()
          201 -> markClosed()
        }
      }
      .w0()
  }

  /**
   * The session is recorded before the dialog opens, so canShow rejects this session from here on.
   */
  override fun show(activity: FragmentActivity, session: Session, first: Boolean): Completable {
    preferences.rateLastShownSession = session.sessionId
    return Completable.j { emitter ->
      RateUsDialog.show(activity)
        .subject
        .q { emitter.onComplete() }
        .H()
    }
  }

  /**
   * Checks in order: session count, total usage minutes, interval since last shown, same session,
   * shown flag, already rated.
   */
  override fun canShow(session: Session): Boolean {
    // With the default of 5, sessions below 5 never show the dialog.
    if (session.sessionId < minSessions) {
      CoreLogger.tagged.debug("Rate. show start on $minSessions")
      return false
    }
    // For example, 1,800,000 ms gives 30 minutes, which passes the default threshold of 30.
    val minutes = TimeUnit.MILLISECONDS.toMinutes(usageTracker.preferences.elapsedMillis)
    if (minutes < minUsageMinutes) {
      CoreLogger.tagged.debug("Rate. $minutes while min usage threshold is $minUsageMinutes. Ignore show")
      return false
    }

    if (session.sessionId > 1) {
      val interval = preferences.rateInterval
      // For example, an interval of 3, last shown in session 6, current session 8: 2 < 3, so no
      // show.
      val sessionInterval = session.sessionId - preferences.rateLastShownSession
      if (sessionInterval < interval) {
        CoreLogger.tagged.debug("Rate. on each $interval session. Ignore show on $sessionInterval")
        return false
      }
    }
    if (preferences.rateLastShownSession == session.sessionId) {
      CoreLogger.tagged.debug("Rate. dialog was shown on this session. Ignore show")
      return false
    }
    if (shownFlag.get()) {
      CoreLogger.tagged.debug("Rate. dialog shown. Ignore show")
      return false
    }
    if (preferences.isRateRated) {
      CoreLogger.tagged.debug("Rate. already rated. Ignore show")
      return false
    }
    return true
  }

  fun markClosed() {
    if (shownFlag.compareAndSet(true, false)) {
      CoreLogger.tagged.verbose("Rate. closed")
      shownFlag.set(true)
    } else {
      CoreLogger.tagged.verbose("Rate. already closed")
    }
  }

  fun markShown() {
    // The callback fires on every call, even when the dialog is already marked shown.
    onShown()
    if (shownFlag.compareAndSet(false, true)) {
      CoreLogger.tagged.verbose("Rate. shown")
      shownFlag.set(true)
    } else {
      CoreLogger.tagged.verbose("Rate. already shown")
    }
  }
}
