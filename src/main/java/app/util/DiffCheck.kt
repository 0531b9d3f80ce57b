package app.util

import android.app.Application
import app.log3.AppLog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import extensions.isAutoTimeEnabled

/**
 * Checks the device clock before a social login: a token exchange fails when the device time
 * differs from network time, which happens when automatic time is off. The state is recorded for
 * crash reports.
 */
object DiffCheck {

    @JvmStatic
    fun check(application: Application) {
        val autoTime = application.isAutoTimeEnabled
        FirebaseCrashlytics.getInstance().setCustomKey("isAutoTime", autoTime.toString())
        if (!autoTime) {
            AppLog.logToCrashlytics("DiffCheck. Auto time disabled, device time ${System.currentTimeMillis()}")
        }
    }
}
