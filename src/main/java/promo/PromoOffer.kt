/*
 * Promo contract: an availability check, then show on an activity as a Completable.
 */
package promo

import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.core.Completable

interface PromoOffer {

    fun isAvailable(): Boolean
    fun show(activity: FragmentActivity, force: Boolean = false): Completable

}
