package app.promo

import androidx.fragment.app.FragmentActivity
import app.session.Session
import ii.b_2

/**
 * Legacy controller, used only as default controller, which can't be matched in Set
 */
internal class NoPromoController : PromoController {
    override fun show(
        activity: FragmentActivity,
        session: Session,
        isLaunchNeeded: Boolean
    ): b_2 {
        return b_2.h()
    }

    /**
     * Always false, so it never wins selection and serves only as the fallback.
     */
    override fun canShow(session: Session): Boolean {
        return false
    }
}
