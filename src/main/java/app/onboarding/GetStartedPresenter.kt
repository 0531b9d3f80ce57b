/*
 * Decides whether to show the get-started sheet, shows it and records that it was seen. The
 * constructor reads the remote enabled flag once through a blocking call with a timeout. It then
 * subscribes to the activity tracker's lifecycle stream and maps GetStartedDialogFragment states
 * to markSeen and markDismissed. canShow combines that flag, the in-memory shownOnce flag, a
 * non-negative session id and the stored shown flag, and show runs that check only when its
 * Completable is subscribed.
 */
package app.onboarding

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.log3.AppLog
import app.lifecycle.ActivityTracker
import app.prefs.AppPreferences
import app.prefs.FlagStore
import app.prefs.UserState
import app.promo.PromoControllerBase
import app.remote.RemoteConfigFlags
import extensions.blockingGetWithTimeout
import app.session.Session
import fragment.util.FragmentUtils
import io.meltelor.ui.dialog.GetStartedDialogFragment
import io.reactivex.rxjava3.core.Completable
import java.util.concurrent.atomic.AtomicBoolean

class GetStartedPresenter(context: Context, private val lifecycle: ActivityTracker) : PromoControllerBase {
    private val preferences: UserState
    private val storage: FlagStore

    private var enabled = true

    /**
     * Blocks repeat showings within this instance, while the stored flag blocks them across
     * instances.
     */
    private val shownOnce = AtomicBoolean()

    init {
        val preferences = AppPreferences(context)

        // Both fields refer to the same AppPreferences object, seen through two interfaces.
        this.preferences = preferences
        this.storage = preferences

        this.enabled = RemoteConfigFlags.getStartedEnabled.blockingGetWithTimeout(false)

        AppLog.logger.debug("GetStarted. enabled $enabled")

        lifecycle.observeLifecycle()
                .filter { it.fragment is GetStartedDialogFragment }
                .doOnNext {
                    // State 106 marks the dialog as seen, state 201 as dismissed
                    when (it.state) {
                        106 -> markSeen()
                        201 -> markDismissed()
                    }
                }
                .subscribe()
    }

    /**
     * The fragment-manager check runs at call time, but canShow and showSheet run only on
     * subscription; either way the Completable finishes without waiting for the sheet to close.
     */
    override fun show(activity: FragmentActivity, session: Session, force: Boolean): Completable {
        if (!FragmentUtils.isSafeToCommit(activity.supportFragmentManager)) {
            return Completable.complete()
        }

        return Completable
                .create {
                    // Force skips the canShow check
                    if (!force && !canShow(session)) {
                        it.onComplete()
                        return@create
                    }

                    val dialog = GetStartedDialogFragment()
                    dialog.showSheet(activity.supportFragmentManager)
                    it.onComplete()
                }
    }

    override fun canShow(session: Session): Boolean {
        if (!enabled) {
            AppLog.logger.debug("GetStarted. disabled. Ignore show")
            return false
        }

        if (shownOnce.get())
            return false

        if (session.getSessionId() < 0)
            return false

        // While storage.isGetStartedShown is true, the sheet is suppressed whatever the session.
        if (storage.isGetStartedShown) {
            AppLog.logger.debug("GetStarted. shown. Ignore show")
            return false
        }

        return true
    }

    /**
     * Stores the shown flag before touching shownOnce; after the compareAndSet and set, shownOnce
     * is true whatever it held before.
     */
    fun markSeen() {
        preferences.setGetStartedShown(true)

        if (shownOnce.compareAndSet(false, true)) {
            shownOnce.set(true)
        }
    }

    /**
     * Net effect: true goes to false and back to true, while false stays false, so a dismissal
     * never makes the sheet showable again in this instance.
     */
    fun markDismissed() {
        if (shownOnce.compareAndSet(true, false)) {
            shownOnce.set(true)
        }
    }
}
