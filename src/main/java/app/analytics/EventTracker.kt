/*
 * init stores the application context and the Firebase instance. Until then, track drops each
 * event with a debug log, and reading the lateinit context throws. The volatile fields let other
 * threads see what init wrote.
 */
package app.analytics

import android.content.Context
import app.log3.AppLog
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends analytics events to Firebase Analytics once the application has called init.
 */
object EventTracker {
    @Volatile
    private var analytics: FirebaseAnalytics? = null

    @Volatile
    lateinit var context: Context
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
        analytics = FirebaseAnalytics.getInstance(this.context)
    }

    /**
     * Null until init has run.
     */
    @JvmStatic
    fun instanceOrNull(): FirebaseAnalytics? = analytics

    @JvmStatic
    fun track(event: AnalyticsEvent) {
        // Copied to a local so the null check and the logging call use the same instance.
        val sdk = analytics
        if (sdk == null) {
            AppLog.debug("EventTracker. Not initialised, dropped ${event.name}")
            return
        }
        sdk.logEvent(event.name, event.params)
    }
}
