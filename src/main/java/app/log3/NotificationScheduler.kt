/*
 * Sets the AlarmManager alarms that later reach AlarmReceiver for post reminders and for guide
 * ("insight") notifications. Construction builds the stores, picks a default insight group and
 * timing, and starts both schedulers. scheduleInsights later replaces the group and timing once
 * remote config settles. Reminder alarms are keyed by post ID, while the guide alarm uses one
 * fixed request code, so each new one replaces the last. setAlarm is the single point that chooses
 * exact or inexact alarms for the Android version and permission.
 */
package app.log3

import account.Settings
import accounts.Insight
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.AlarmManagerCompat
import app.config.LocaleCheck
import app.dao.ReminderDao
import database.DatabaseManager
import insights.InsightGroup
import insights.InsightGroups
import io.meltelor.model.Reminder
import io.meltelor.service.AlarmReceiver
import io.reactivex.rxjava3.core.Observable
import app.prefs.AppPreferences
import app.prefs.CounterStore
import app.prefs.StampStore
import app.remote.RemoteConfigFlags
import timing.InsightTiming
import app.utils.SingleLazy
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class NotificationScheduler(private val application: Application) {
    companion object: SingleLazy<NotificationScheduler, Application>({
        NotificationScheduler(it)
    })

    private val alarmManager: AlarmManager
    private val reminderStore: StampStore
    private val insightCounter: CounterStore
    private val settings: Settings
    private val reminderRepository: ReminderDao

    private var insightGroup: InsightGroup
    private var insightTiming: InsightTiming

    init {
        alarmManager = application.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Both stores are AppPreferences backed by the same application context, typed by the
        // separate interfaces each caller needs.
        reminderStore = AppPreferences(application)
        insightCounter = AppPreferences(application)
        settings = Settings.getInstance()
        reminderRepository = DatabaseManager.getInstance().reminderDao

        insightGroup = InsightGroup.Default(reminderStore)
        insightTiming = insightGroup.getTiming()

        // The two calls subscribe independently: reminders follow the database and insights wait
        // on remote config.
        scheduleReminders()
        scheduleInsights()
    }

    private fun setAlarm(firedAt: Long, pendingIntent: PendingIntent) {
        // With RTC_WAKEUP, firedAt is wall-clock milliseconds. From Android 12, exact
        // alarms need user permission; without it the inexact call is used and may fire later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Exact alarms need no special permission before Android 12
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, firedAt, pendingIntent)
            return
        }

        // canScheduleExactAlarms exists only from API 31, which the early return above guarantees
        // here.
        if (alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, firedAt, pendingIntent)
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, firedAt, pendingIntent)
        }
    }

    /**
     * The fire time is saved as the last scheduled insight time before the alarm is set.
     * scheduleInsights logs it when no new time is due.
     */
    private fun scheduleGuideNotification(insight: Insight, firedAt: Long) {
        AppLog.logger.info("NotificationScheduler. Schedule notification for $insight at ${Date(firedAt)}")

        val intent = Intent(application, AlarmReceiver::class.java)
        intent.putExtra("ALARM_ACTION", "GUIDE")
        intent.putExtra("GUIDE_ID", insight.id)
        intent.putExtra("GUIDE_TEXT", insight.ru)

        val pendingIntent: PendingIntent

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The fixed request code 1002 plus FLAG_UPDATE_CURRENT makes every guide alarm the
            // same PendingIntent with refreshed extras. Setting it again replaces the pending
            // guide alarm instead of adding one.
            pendingIntent = PendingIntent.getBroadcast(
                    application,
                    1002,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            pendingIntent = PendingIntent.getBroadcast(
                    application,
                    1002,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        reminderStore.setLastScheduledInsightNotification(firedAt)
        setAlarm(firedAt, pendingIntent)
    }

    fun scheduleInsights() {
        // The text sent to the alarm is insight.ru, so insights are skipped for other locales.
        if (!LocaleCheck.isRussian()) {
            AppLog.logger.info("NotificationScheduler. Insights scheduling ignore. ${Locale.getDefault().language}")
            return
        }

        RemoteConfigFlags.fetchRemoteConfig()
                .doOnComplete {
                    // Runs after the config fetch, blocking for up to 300 ms. A timeout or error
                    // yields group 0, so group selection never fails the chain.
                    val group = RemoteConfigFlags.shortGuidesModeValue
                            .timeout(300, TimeUnit.MILLISECONDS)
                            .onErrorReturnItem(0L)
                            .blockingGet()
                            .toInt()
                    // Replaces the default group and timing from the constructor; the guide check
                    // below uses these new values.
                    insightGroup = InsightGroups.create(group, reminderStore)
                    insightTiming = insightGroup.getTiming()

                    AppLog.logger.debug("NotificationScheduler. Notification insight A/B group ${group}")
                }
                .andThen(settings.getInsight())
                .doOnSuccess {
                    if (insightGroup.isEnabled()) {
                        // Only a positive time is scheduled. Otherwise the previously stored time
                        // is logged and no alarm is touched.
                        val firedAt = insightTiming.nextFireTime()
                        if (firedAt > 0) {
                            scheduleGuideNotification(it, firedAt)
                        } else {
                            AppLog.logger.info("NotificationScheduler. Notification insight scheduled at ${Date(reminderStore.getLastScheduledInsightNotification())}")
                        }
                    } else {
                        AppLog.logger.debug("NotificationScheduler. Notification insights disabled")
                    }
                }
                .subscribe()
    }

    /**
     * Returns false for null without touching AlarmManager. Otherwise it returns true once the
     * alarm is set.
     */
    private fun scheduleReminder(reminder: Reminder?): Boolean {
        if (reminder == null) {
            return false
        }

        AppLog.logger.info("NotificationScheduler. Schedule $reminder")
        val intent = Intent(application, AlarmReceiver::class.java)
        intent.putExtra("ALARM_ACTION", "REMINDER")
        intent.putExtra("post_id", reminder.postId)
        intent.putExtra("FIRE_AT", reminder.getNotificationCalendar().timeInMillis)

        val pendingIntent: PendingIntent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The post ID, narrowed to Int, is the request code. Rescheduling the same post
            // updates its existing alarm instead of adding another.
            pendingIntent = PendingIntent.getBroadcast(
                    application,
                    reminder.postId.toInt(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            pendingIntent = PendingIntent.getBroadcast(
                    application,
                    reminder.postId.toInt(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = reminder.notificationTime
        setAlarm(calendar.timeInMillis, pendingIntent)

        return true
    }

    fun scheduleReminders() {
        // Each emitted list is the current set of upcoming reminders. Empty lists stop at the
        // filter, so the active count is left at its last value then.
        reminderRepository.observeUpcoming(System.currentTimeMillis())
                .doOnNext {
                    AppLog.logger.debug("NotificationScheduler. Reminders update: ${it.size}")
                }
                .filter {
                    if (it.isNotEmpty()) {
                        return@filter true
                    }
                    AppLog.logger.debug("NotificationScheduler. No reminders to schedule")
                    return@filter false
                }
                .flatMap {
                    // The count covers the whole emitted list, including entries the next filter
                    // may drop as already past.
                    insightCounter.setActiveReminderCount(it.size)
                    return@flatMap Observable.fromIterable(it)
                }
                .filter {
                    // Time is re-read per item, so a reminder that passed between the query and
                    // now is skipped.
                    return@filter it.notificationTime > System.currentTimeMillis()
                }
                .map {
                    // Alarms are set here as each item passes. toList and ignoreElement finish,
                    // and the completion log prints, only when the source observable completes.
                    return@map scheduleReminder(it)
                }
                .toList()
                .ignoreElement()
                .doOnComplete {
                    AppLog.logger.info("NotificationScheduler. Reminders scheduling complete")
                }
                .doOnError {
                    AppLog.logger.errorWithThrowable("NotificationScheduler. Error on schedule reminder ", it)
                }
                .subscribe({}, {})
    }
}
