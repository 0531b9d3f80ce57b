/*
 * Controls when the feature survey fragment is shown and records that it has been shown. The
 * constructor subscribes to fragment lifecycle events for the survey fragment, and state 106
 * stores the shown flag both in preferences and in memory. show wraps the decision in a
 * Completable that completes whether or not the fragment appears. canShow applies gates in order:
 * the remote flag, the in-memory flag, the session number, the elapsed time and the persisted
 * flag.
 */
package survey

import android.content.Context
import androidx.fragment.app.FragmentActivity
import fragment.lifecycle.FragmentEvent
import fragment.util.FragmentUtils
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.meltelor.promo.survey.SurveyFeaturesV1Fragment
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import app.log3.AppLog
import app.prefs.AppPreferences
import app.billing.PreferencesStore
import app.promo.PromoControllerBase
import app.remote.RemoteConfigFlags
import extensions.blockingGetWithTimeout
import app.session.Session
import app.lifecycle.ActivityTracker

/**
 * Controller to drive when survey needs to be shown
 */
class SurveyManager(
    context: Context,
    private val lifecycle: ActivityTracker
) : PromoControllerBase {
    private val preferences: AppPreferences = AppPreferences(context)
    private val preferencesStore: PreferencesStore = preferences

    /**
     * Read once, with a blocking call, when the manager is built; canShow uses this stored value
     * afterwards.
     */
    private var featuresV1Enabled = RemoteConfigFlags.surveyEnabled
            .blockingGetWithTimeout(false)

    /**
     * In-memory flag that lasts only as long as this instance; the persisted flag checked in
     * canShow survives restarts.
     */
    private val surveyShown = AtomicBoolean()

    init {
        AppLog.logger.debug("Survey. Survey enabled $featuresV1Enabled")
        lifecycle.observeLifecycle()
            .filter { it.fragment is SurveyFeaturesV1Fragment }
            .doOnNext { onLifecycleEvent(it) }
            .subscribe()
    }

    /**
     * Only states 106 and 201 are acted on; all other states are ignored.
     */
    private fun onLifecycleEvent(event: FragmentEvent) {
        when(event.state) {
            106 -> {
                onSurveyShown()
            }
            201 -> onSurveyDismissed()
        }
    }

    /**
     * force skips every canShow gate. The emitter completes in every case, so a caller chaining on
     * show always continues.
     */
    private fun showSurveyFragment(force: Boolean, session: Session, activity: FragmentActivity, emitter: CompletableEmitter) {
        if (force || canShow(session)) {
            SurveyFeaturesV1Fragment()
                .show(activity.supportFragmentManager, SurveyFeaturesV1Fragment::class.java.simpleName)
        }
        emitter.onComplete()
    }

    /**
     * The commit-safety check runs when show is called; the fragment itself is only created when
     * the returned Completable is subscribed.
     */
    override fun show(activity: FragmentActivity, session: Session, force: Boolean): Completable {
        if (!FragmentUtils.isSafeToCommit(activity.supportFragmentManager)) {
            return Completable.complete()
        }
        return Completable.create { emitter ->
            showSurveyFragment(force, session, activity, emitter)
        }
    }

    override fun canShow(session: Session): Boolean {
        if (!featuresV1Enabled) {
            AppLog.logger.debug("Survey. Features V1 disabled. Ignore show")
            return false
        }

        if (surveyShown.get()) {
            return false
        }

        // A session id of 2 returns false, while 3 passes this gate.
        if (session.getSessionId() < 3) {
            return false
        }

        // toMinutes truncates, so 599999 ms becomes 9 minutes and fails, while 600000 ms becomes
        // 10 and passes.
        if (TimeUnit.MILLISECONDS.toMinutes(lifecycle.preferences.elapsedMillis) < 10) {
            return false
        }

        if (preferencesStore.isSurveyShown()) {
            AppLog.logger.debug("Survey. Features V1 was shown. Ignore show")
            return false
        }
        return true
    }

    fun onSurveyDismissed() {
        if (surveyShown.compareAndSet(true, false)) {
            surveyShown.set(true)
        }
    }

    fun onSurveyShown() {
        // The persisted flag is written first, so even a new instance is blocked by the
        // isSurveyShown check in canShow.
        preferences.setFeatureSurveyComplete(true)
        if (surveyShown.compareAndSet(false, true)) {
            surveyShown.set(true)
        }
    }
}
