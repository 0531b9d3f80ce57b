/*
 * Stores rating-prompt and update-prompt state in one private SharedPreferences file and exposes
 * each value as an AppSettings property. Each getter reads its key directly and falls back to a
 * fixed default when the key is absent. Each setter writes one key in its own core-ktx edit block,
 * which applies asynchronously. The in-memory value updates at once, so a read right after a write
 * sees the new value.
 */
package app.prefs2

import android.content.Context
import androidx.core.content.edit
import config.AppSettings
import logging.LogTag
import com.f2prateek.rx.preferences3.RxSharedPreferences

class AppPreferences(context: Context) : AppSettings, LogTag {
  private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
  private val settings = RxSharedPreferences.create(prefs)

  /**
   * Stays false until something sets it, since there is no default other than false.
   */
  override var isRateRated: Boolean
    get() = prefs.getBoolean(PREF_RATED, false)
    set(v) {
      prefs.edit { putBoolean(PREF_RATED, v) }
    }

  /**
   * Falls back to 2 when no interval has been stored yet.
   */
  override var rateInterval: Int
    get() = prefs.getInt(PREF_RATE_INTERVAL, 2)
    set(v) {
      prefs.edit { putInt(PREF_RATE_INTERVAL, v) }
    }

  override var updateMandatory: Boolean
    get() = prefs.getBoolean(PREF_UPDATE_MANDATORY, false)
    set(v) {
      prefs.edit { putBoolean(PREF_UPDATE_MANDATORY, v) }
    }

  override var updateAvailable: Boolean
    get() = prefs.getBoolean(PREF_UPDATE_AVAILABLE, false)
    set(v) {
      prefs.edit { putBoolean(PREF_UPDATE_AVAILABLE, v) }
    }

  /**
   * Holds a session number and reads 0 until a value is first stored.
   */
  override var updateLastShownSession: Int
    get() = prefs.getInt(PREF_UPDATE_LAST_SHOW_SESSION, 0)
    set(v) {
      prefs.edit { putInt(PREF_UPDATE_LAST_SHOW_SESSION, v) }
    }

  /**
   * Same scheme as updateLastShownSession, but kept under its own key so the two prompts are
   * tracked separately.
   */
  override var rateLastShownSession: Int
    get() = prefs.getInt(PREF_RATE_LAST_SHOW_SESSION, 0)
    set(v) {
      prefs.edit { putInt(PREF_RATE_LAST_SHOW_SESSION, v) }
    }
  companion object {
    private const val PREFS_NAME = "io.meltelor.CORE_PREFERENCES"
    private const val PREF_RATED = "rate_rated"
    private const val PREF_RATE_INTERVAL = "rate_interval"
    private const val PREF_UPDATE_AVAILABLE = "update_available"
    private const val PREF_UPDATE_MANDATORY = "update_mandatory"
    private const val PREF_UPDATE_LAST_SHOW_SESSION = "update_last_show_session"
    private const val PREF_RATE_LAST_SHOW_SESSION = "rate_last_show_session"
  }
}
