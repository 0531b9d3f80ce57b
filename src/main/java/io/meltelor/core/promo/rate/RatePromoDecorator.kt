/*
 * Wraps RateUsPromo. canShow and show forward to it, and show also runs a replaceable listener,
 * which is a no-op until set.
 */
package io.meltelor.core.promo.rate

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.promo.PromoControllerBase
import app.session.Session
import io.reactivex.rxjava3.core.Completable

/**
 * The rate promo, with a listener told each time the rate dialog is shown.
 */
class RatePromoDecorator(context: Context) : PromoControllerBase {

    private val promo = RateUsPromo(context)

    private var onRateListener: () -> Unit = {}

    fun setOnRateListener(listener: () -> Unit) {
        onRateListener = listener
    }

    override fun show(activity: FragmentActivity, session: Session, isLaunchNeeded: Boolean): Completable {
        // The listener runs on each subscription to the returned Completable, before any of the
        // promo's own events, whatever the promo then does.
        return promo.show(activity, session, isLaunchNeeded)
            .doOnSubscribe { onRateListener() }
    }

    override fun canShow(session: Session): Boolean = promo.canShow(session)
}
