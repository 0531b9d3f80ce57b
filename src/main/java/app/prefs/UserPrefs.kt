/*
 * Rebuilds a User from a private SharedPreferences file, reading each field under its own key and
 * falling back to an empty string, false or 0 when the key is absent. A subscription is attached
 * only when a subscription id is stored.
 */
package app.prefs

import accounts.Subscription
import accounts.User
import android.content.Context
import android.content.SharedPreferences

class UserPrefs(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("Meltelor.User", Context.MODE_PRIVATE)

    fun loadUser(): User = User(
        uid = readUid(),
        username = readUsername(),
        email = readEmail(),
        emailVerified = isEmailVerified(),
        premium = isPremium(),
        subscription = if (readSubsId().isNotEmpty()) {
            // Reached only for a non-empty stored id; an empty id gives a null subscription even
            // if the other subscription keys hold values.
            Subscription(readSubsId(), readSubsSource(), readSubsPlan(), readSubsExpire(), isSubsRenew())
        } else {
            null
        },
    )

    /**
     * getString has a nullable return type, so the elvis turns a null result into an empty string.
     */
    private fun readUid(): String = prefs.getString("user_uid", "") ?: ""
    private fun readUsername(): String = prefs.getString("user_username", "") ?: ""
    private fun readEmail(): String = prefs.getString("user_email", "") ?: ""
    private fun isEmailVerified(): Boolean = prefs.getBoolean("user_email_verified", false)
    private fun isPremium(): Boolean = prefs.getBoolean("user_premium", false)
    private fun readSubsId(): String = prefs.getString("user_subs_id", "") ?: ""
    private fun readSubsSource(): String = prefs.getString("user_subs_src", "") ?: ""
    private fun readSubsPlan(): String = prefs.getString("user_subs_plan", "") ?: ""
    private fun isSubsRenew(): Boolean = prefs.getBoolean("user_subs_renew", false)
    private fun readSubsExpire(): Long = prefs.getLong("user_subs_expire", 0L)
}
