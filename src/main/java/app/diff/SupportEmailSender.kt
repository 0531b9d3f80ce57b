/*
 * Builds a mail intent addressed to the support address and opens a chooser for it. Nothing
 * happens until the returned Completable is subscribed, and both send overloads lead to
 * buildSupportTask.
 */
package app.diff

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.FileProvider
import io.meltelor.R
import io.reactivex.rxjava3.core.Completable
import java.io.File

/**
 * Writes a support e-mail in the user's mail app: the user's message, the device and app version,
 * and the app's database attached when one is given.
 */
object SupportEmailSender {

    private fun deviceInfo(context: Context): String {
        // versionName comes from the installed package and may be null, which prints as "null".
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return "\n\n--\nApp ${version}, Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT}), ${Build.MANUFACTURER} ${Build.MODEL}"
    }

    @JvmStatic
    fun buildSupportTask(context: Context, attachment: File?, message: String): Completable = Completable.fromAction {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("message/rfc822")
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(R.string.support_email)))
            .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            .putExtra(Intent.EXTRA_TEXT, message + deviceInfo(context))
        if (attachment != null && attachment.exists()) {
            // The FileProvider authority is the package name, so a provider declared under that
            // authority must cover the file's folder; the read grant lets the mail app open it.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.packageName, attachment))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // NEW_TASK lets the chooser start from a context that is not an activity.
        val chooser = Intent.createChooser(intent, context.getString(R.string.app_name))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    @JvmStatic
    fun send(context: Context, attachment: File?, message: String): Completable =
        buildSupportTask(context, attachment, message)

    @JvmStatic
    fun send(context: Context): Completable = buildSupportTask(context, null, "")
}
