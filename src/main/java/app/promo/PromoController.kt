package app.promo

import androidx.fragment.app.FragmentActivity
import app.session.Session
import io.reactivex.rxjava3.core.Completable

/**
 * Describe contract for all promo controller
 */
interface PromoController {
    fun show(activity: FragmentActivity, session: Session, isLaunchNeeded: Boolean = false): Completable

    /**
     * Condition which shows, which promo scenario need to be used
     */
    fun canShow(session: Session): Boolean

    /**
     * createNoOp returns a new NoPromoController on each call, which PromoManager recognises by
     * type.
     */
    companion object {
        /**
         * default "no promo" controller
         */
        fun createNoOp(): PromoController {
            return NoPromoController()
        }
    }
}
