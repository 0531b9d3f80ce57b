package app.promo

import androidx.fragment.app.FragmentActivity
import app.session.Session
import ii.b_2

/**
 * Describe contract for all promo controller
 */
interface PromoController {
    fun show(activity: FragmentActivity, session: Session, isLaunchNeeded: Boolean = false): b_2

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
