package app.promo

import androidx.fragment.app.FragmentActivity
import app.session.Session
import io.reactivex.rxjava3.core.Completable

/**
 * Legacy controller, used only as default controller, which can't be matched in Set
 */
internal class NoPromoController : PromoController {
    override fun show(
        activity: FragmentActivity,
        session: Session,
        isLaunchNeeded: Boolean
    ): Completable {
        return Completable.complete()
    }

    /**
     * Always false, so it never wins selection and serves only as the fallback.
     */
    override fun canShow(session: Session): Boolean {
        return false
    }
}
