/*
 * Shows a message dialog with one OK button on an Activity. The dialog is skipped while the
 * Activity is finishing, and cancelling is turned off so only the button closes it.
 */
package dialogs

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import io.meltelor.core.R

object AlertHelper {

    /**
     * By default the listener does nothing, and the AlertDialog still dismisses itself when OK is
     * pressed.
     */
    fun showAlert(
        context: Activity,
        message: String,
        onClickOkay: DialogInterface.OnClickListener = DialogInterface.OnClickListener { _, _ ->
            // ignore any clicks
        }
    ) {
        // Showing a window on a finishing Activity can fail with a bad token error, so nothing is
        // shown then.
        if (!context.isFinishing) {
            // setCancelable(false) stops back presses and outside taps from closing the dialog.
            val builder = AlertDialog.Builder(context)
            builder.setMessage(message)
                .setPositiveButton(
                    context.getString(R.string.ok), onClickOkay
                )
                .setCancelable(false)
            val dialog = builder.create()
            dialog.show()
        }
    }
}
