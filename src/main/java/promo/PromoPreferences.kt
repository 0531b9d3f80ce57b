/*
 * Implements PromoSessionStore by keeping the last session in which a promo was shown as an Int in
 * private SharedPreferences, returning 0 before any write.
 */
package promo

import android.content.Context
import androidx.core.content.edit
import com.f2prateek.rx.preferences3.RxSharedPreferences
import session.PromoSessionStore

class PromoPreferences(context: Context) : PromoSessionStore {

    private val prefs = context.getSharedPreferences("promo_preferences", Context.MODE_PRIVATE)
    private val sessionStore = RxSharedPreferences.create(prefs)

    override var lastShowSession: Int
        get() = prefs.getInt("pref_spectr_promo_last_show_session", 0)
        set(session) = prefs.edit {
            putInt("pref_spectr_promo_last_show_session", session)
        }

}
