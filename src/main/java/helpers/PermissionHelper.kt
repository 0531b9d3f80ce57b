/*
 * Checks whether notifications are enabled and, if not, sends the user to the app's notification
 * settings. The host activity must forward onActivityResult, so the stored callbacks run once with
 * the state read on return.
 */
package helpers

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

/**
 * Asks the user to allow the app's notifications (reminders): when they are off, opens the app's
 * notification settings and reports the outcome on return.
 */
class PermissionHelper(private val activity: Activity) {

    private var onGranted: (() -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null

    private fun isGranted(): Boolean = NotificationManagerCompat.from(activity).areNotificationsEnabled()

    /**
     * When notifications are already enabled, onGranted runs at once and nothing is stored or
     * launched.
     */
    fun request(activity: Activity, onGranted: () -> Unit, onError: (Throwable) -> Unit) {
        if (isGranted()) {
            onGranted()
            return
        }
        this.onGranted = onGranted
        this.onError = onError
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        // The pair is taken and cleared before either runs. Each request is answered once, and a
        // callback that calls request again keeps its new pair.
        val granted = onGranted
        val error = onError
        onGranted = null
        onError = null
        if (isGranted()) {
            granted?.invoke()
        } else {
            error?.invoke(IllegalStateException("Notifications are not allowed"))
        }
    }

    companion object {
        const val REQUEST_CODE = 7301
    }
}
