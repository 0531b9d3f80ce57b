/*
 * Each property reads or writes one key in that file, and writes use apply, so a set returns
 * before the value reaches disk.
 */
package syncprefs

import android.content.Context
import android.content.SharedPreferences

/**
 * SyncPrefs kept in the app-private preferences file "Meltelor.Sync".
 */
class SyncPrefsImpl(context: Context) : SyncPrefs {

    private val prefs: SharedPreferences = context.getSharedPreferences("Meltelor.Sync", Context.MODE_PRIVATE)

    /**
     * Reads -1 until the first write, and no day of year equals -1.
     */
    override var lastHeartBeatDay: Int
        get() = prefs.getInt("last_heartbeat_day", -1)
        set(value) = prefs.edit().putInt("last_heartbeat_day", value).apply()

    override var lastAccountSyncTime: Long
        get() = prefs.getLong("last_account_sync_time", 0L)
        set(value) = prefs.edit().putLong("last_account_sync_time", value).apply()

    override var purchaseHash: String
        get() = prefs.getString("purchase_hash", "") ?: ""
        set(value) = prefs.edit().putString("purchase_hash", value).apply()
}
