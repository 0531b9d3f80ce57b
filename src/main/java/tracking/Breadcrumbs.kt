package tracking

import app.log3.AppLog
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * A trail of what the user did, kept with crash reports.
 */
object Breadcrumbs {
    @JvmStatic
    fun log(message: String) {
        AppLog.debug(message)
        FirebaseCrashlytics.getInstance().log(message)
    }
}
