/*
 * Watches the sessions that the ActivityTracker singleton emits and, for each active one, picks
 * the first controller whose canShow accepts it. If no controller accepts the session, it does
 * nothing. The chosen controller then waits for the next activity that is not in the exclude list
 * and whose fragment state is not yet saved, and shows its promo there. The subscription is made
 * in init, so this work starts as soon as the manager is constructed.
 */
package app.promo

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.lifecycle.ActivityTracker
import app.session.Session
import io.reactivex.rxjava3.core.Completable
import kotlin.reflect.KClass

/**
 * Single controller, which is used for choosing correct promo scenario
 */
class PromoManager(
    promoControllers: Set<PromoController>,
    activityExcludeList: List<KClass<*>>
) {
    private val controllers = promoControllers
    private val excludedActivities = activityExcludeList
    private val sessionManager = ActivityTracker.getInstance()
    /**
     * Activities whose fragment state is already saved are skipped, and the stream waits for the
     * next activity change instead.
     */
    private fun isNotStateSaved(activity: FragmentActivity): Boolean {
        return !activity.supportFragmentManager.isStateSaved
    }

    private val isReadyToShow: (Session) -> Boolean
        get() = {
            it.isActive()
        }
    /**
     * The first match wins, so when several controllers accept a session the Set's iteration order
     * decides. With no match the result is the no-op controller, which the filter in init then
     * drops.
     */
    private val selectController: (Session) -> PromoController
        get() = { session ->
            controllers
                .filter { it.canShow(session) }
                .take(1)
                .getOrNull(0) ?: PromoController.createNoOp()
        }
    private val isNotLegacyController: (app.promo.PromoController) -> Boolean
        get() = { controller ->
            controller !is NoPromoController
        }

    private fun createPromoForActivity(
        controller: PromoController,
        session: Session,
        activity: FragmentActivity
    ): Completable {
        return controller.show(activity, session)
    }

    private fun stopSessionOnEnd() {
        sessionManager
            .currentSession
    }

    private fun showPromoFor(controller: PromoController): Completable {
        // With no current session the result is Completable.complete(), the same value NoPromoController returns.
        return sessionManager
            .currentSession
            ?.let { session: Session ->
                sessionManager
                    .observeActivityChanges()
                    .filter { isNotExcluded(it) }
                    .map { castToFragmentActivity(it) }
                    .filter { isNotStateSaved(it) }
                    .take(1L)
                    .singleOrError()
                    .flatMapCompletable { activity: FragmentActivity ->
                        createPromoForActivity(
                            controller,
                            session,
                            activity
                        )
                    }
                    .doOnComplete { endSessionAction() }
            }
            ?: Completable.complete()
    }

    private fun endSessionAction() {
        sessionManager.currentSession
    }

    private fun isNotExcluded(
        activity: Activity
    ): Boolean {
        // Compares the exact runtime class, so a subclass of an excluded activity is not excluded.
        return !excludedActivities.contains(activity.javaClass.kotlin)
    }

    private fun castToFragmentActivity(
        activity: Activity
    ): FragmentActivity {
        // Treats every activity that is not excluded as a FragmentActivity, and any other type
        // throws ClassCastException.
        return activity as FragmentActivity
    }

    /**
     * Subscribes once, at construction. flatMapCompletable runs each selected controller's promo
     * while later sessions keep flowing, so promos for successive sessions can overlap.
     */
    init {
        sessionManager
            .observeSessions()
            .filter(isReadyToShow)
            .map(selectController)
            .filter(isNotLegacyController)
            .flatMapCompletable { showPromoFor(it) }
            .doOnComplete { stopSessionOnEnd() }
            .subscribe()
    }
}
