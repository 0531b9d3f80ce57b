/*
 * Shows alert dialogs and toasts, each skipped when there is no context or the activity is already
 * finishing.
 */
package app.diff

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

/**
 * Plain alert dialogs used across the screens.
 */
object DialogUtils {

    @JvmStatic
    fun showMessage(context: Context?, title: String?, message: String?) {
        // A non-Activity context passes this check, since only an Activity can be tested for
        // finishing.
        if (context == null || (context is Activity && context.isFinishing)) return
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Same dialog as showMessage, with one OK button that just dismisses it.
     */
    @JvmStatic
    fun showInfoDialog(activity: Activity?, title: String?, message: String?) = showMessage(activity, title, message)

    @JvmStatic
    fun showNotification(activity: Activity?, message: String?) {
        if (activity == null || activity.isFinishing) return
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showConfirmation(
        activity: Activity?,
        title: String?,
        message: String?,
        positive: String?,
        onPositive: DialogInterface.OnClickListener?,
        negative: String?,
        onNegative: DialogInterface.OnClickListener?,
        cancelable: Boolean
    ) {
        // A null listener means its button only dismisses the dialog; cancelable false also stops
        // back presses and outside taps from closing it.
        if (activity == null || activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positive, onPositive)
            .setNegativeButton(negative, onNegative)
            .setCancelable(cancelable)
            .show()
    }
}
