/*
 * Handles scheduled alarm broadcasts, branching on the `ALARM_ACTION` extra. A reminder alarm
 * loads its post off the main thread and shows a notification only if that post still has a
 * reminder. A guide alarm marks the guide as shown, posts the guide notification, then schedules
 * insights. Ids at or below zero are logged and ignored, and so is any other action value.
 */
package io.meltelor.service

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.account.PostRepository
import account.Settings
import app.analytics.AppEvents
import app.log3.AppLog
import app.log3.AppNotifier
import app.log3.NotificationScheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import io.meltelor.model.Post

class AlarmReceiver : BroadcastReceiver() {

    /**
     * Fetched lazily, on the first branch that actually posts a notification.
     */
    private val reminderManager by lazy { AppNotifier.getInstance() }

    /**
     * The subscription result is not kept; the query runs on the io scheduler, so `onReceive`
     * returns before it finishes.
     */
    @SuppressLint("CheckResult")
    private fun scheduleReminder(postId: Long) {
        // A missing post (an empty query result) becomes the empty placeholder, so
        // handleReminderPost logs it instead of the chain failing.
        PostRepository.getInstance().observeById(postId)
            .onErrorReturnItem(Post.createEmpty())
            .subscribeOn(Schedulers.io())
            .doOnSuccess { post -> handleReminderPost(postId, post) }
            .doOnError { error -> logError(error) }
            .subscribe()
    }

    /**
     * There are three outcomes: a missing post, a post with a reminder (which notifies), and a
     * post without one; only the middle one shows anything.
     */
    private fun handleReminderPost(postId: Long, post: Post) {
        if (Post.isEmptyPost(post)) {
            AppLog.logger.logToCrashlytics("AlarmReceiver. Related Post not found: $postId")
        } else if (post.hasReminder()) {
            reminderManager.showPostNotification(post)
        } else {
            AppLog.logger.logToCrashlytics("AlarmReceiver. Related Reminder not found")
        }
    }

    private fun logError(error: Throwable) {
        AppLog.logger.error("AlarmReceiver. " + error.localizedMessage)
        error.printStackTrace()
    }

    override fun onReceive(context: Context, intent: Intent) {
        AppLog.logger.logToCrashlytics("InitializationCheck. AlarmReceiver. onReceive")
        when (intent.getStringExtra("ALARM_ACTION")) {
            "REMINDER" -> {
                // An absent extra reads as 0, which lands in the ignore branch below.
                val postId = intent.getLongExtra("post_id", 0)
                val fireAt = intent.getLongExtra("FIRE_AT", 0)
                if (postId <= 0) {
                    AppLog.logger.debug("AlarmReceiver. Post id is dflt. Ignore ")
                } else {
                    if (fireAt > 0) {
                        // The delay is now minus the scheduled time, in milliseconds; firing at 10
                        // 500 for a 10 000 schedule reports 500. No event is sent without
                        // `FIRE_AT`.
                        AppEvents.trackReminderFired(System.currentTimeMillis() - fireAt)
                    }

                    AppLog.logger.debug("AlarmReceiver. onReceive: $postId")
                    scheduleReminder(postId)
                }
            }

            "GUIDE" -> {
                val guideId = intent.getIntExtra("GUIDE_ID", 0)
                // A missing text falls back to an empty string rather than null.
                val guideText = intent.getStringExtra("GUIDE_TEXT") ?: ""
                if (guideId <= 0) {
                    AppLog.logger.debug("AlarmReceiver. GuideId = $guideId is invalid. Ignore")
                } else {
                    // The guide is recorded as shown before its notification is posted and before
                    // insights are scheduled.
                    Settings.getInstance().setGuideShown(guideId)
                    reminderManager.showGuideNotification(guideId, guideText)
                    NotificationScheduler.getInstance().scheduleInsights()
                }
            }
        }
    }
}
