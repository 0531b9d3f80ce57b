/*
 * Decides when the rate dialog may appear and shows it. The init subscription follows the dialog's
 * lifecycle events to keep shownFlag current. canShow requires enough sessions and enough usage
 * time. It also requires enough sessions since the last show and a session other than the one that
 * showed it, and the dialog must not be open or already rated. show records the session and
 * completes once the dialog's subject succeeds.
 */
package io.meltelor.core.promo.rate

import android.content.Context
import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.core.Completable
import app.log3.AppLog
import app.prefs2.AppPreferences
import app.promo.PromoControllerBase
import app.session.Session
import config.AppSettings
import app.lifecycle.ActivityTracker
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class RateUsPromo(
  context: Context,
  private val minUsageMinutes: Int = 30,
  private val minSessions: Int = 5,
) : PromoControllerBase {
  private val preferences: AppSettings = AppPreferences(context)
  private val usageTracker: ActivityTracker = ActivityTracker.getInstance()
  /**
   * True between the dialog's show event and its close event.
   */
  private val shownFlag: AtomicBoolean = AtomicBoolean()

  var onShown: () -> Unit = {}

  init {
    usageTracker.observeLifecycle()
      .filter { it.fragment is RateUsDialog }
      .doOnNext { event ->
        // коды событий показа и закрытия диалога
        when (event.state) {
          // onShown runs on every show event, including repeats.
          106 -> markShown()
          201 -> markClosed()
        }
      }
      .subscribe()
  }

  override fun show(activity: FragmentActivity, session: Session, first: Boolean): Completable {
    // Stored before the dialog appears, so the same-session check in canShow refuses any further
    // show in this session.
    preferences.rateLastShownSession = session.getSessionId()
    return Completable.create { emitter ->
      RateUsDialog.show(activity)
        .subject
        .doOnSuccess { emitter.onComplete() }
        .subscribe()
    }
  }

  override fun canShow(session: Session): Boolean {
    // With the default of 5, sessions 1 to 4 never show the dialog.
    if (session.getSessionId() < minSessions) {
      AppLog.logger.debug("Rate. show start on $minSessions")
      return false
    }
    // The conversion truncates, so 29 minutes 59 seconds counts as 29 and fails the default
    // threshold of 30.
    val minutes = TimeUnit.MILLISECONDS.toMinutes(usageTracker.preferences.elapsedMillis)
    if (minutes < minUsageMinutes) {
      AppLog.logger.debug("Rate. $minutes while min usage threshold is $minUsageMinutes. Ignore show")
      return false
    }

    if (session.getSessionId() > 1) {
      val interval = preferences.rateInterval
      // With rateInterval 3, a last show in session 4 and current session 6, the gap is 2, which
      // is less than 3, so the show is refused.
      val sessionInterval = session.getSessionId() - preferences.rateLastShownSession
      if (sessionInterval < interval) {
        AppLog.logger.debug("Rate. on each $interval session. Ignore show on $sessionInterval")
        return false
      }
    }
    if (preferences.rateLastShownSession == session.getSessionId()) {
      AppLog.logger.debug("Rate. dialog was shown on this session. Ignore show")
      return false
    }
    if (shownFlag.get()) {
      AppLog.logger.debug("Rate. dialog shown. Ignore show")
      return false
    }
    if (preferences.isRateRated) {
      AppLog.logger.debug("Rate. already rated. Ignore show")
      return false
    }
    return true
  }

  fun markClosed() {
    if (shownFlag.compareAndSet(true, false)) {
      AppLog.logger.verbose("Rate. closed")
    } else {
      AppLog.logger.verbose("Rate. already closed")
    }
  }

  fun markShown() {
    onShown()
    if (shownFlag.compareAndSet(false, true)) {
      AppLog.logger.verbose("Rate. shown")
      shownFlag.set(true)
    } else {
      AppLog.logger.verbose("Rate. already shown")
    }
  }
}
