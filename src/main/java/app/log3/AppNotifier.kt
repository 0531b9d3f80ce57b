/*
 * Posts the app's local notifications: a short guide teaser and a post reminder that carries a
 * scaled thumbnail. The constructor gets the compat manager and, on API 26+, registers the two
 * channels. The builders must name the same channel IDs for their settings to apply there. Guide
 * notifications reuse one fixed ID, so only one is shown at a time. Post reminders use the
 * reminder's ID and are posted only after the thumbnail loads asynchronously. The companion hands
 * creation to SingleLazy with a factory that calls the private constructor.
 */
package app.log3

import app.analytics.InsightEvents
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.diff.ThumbnailLoader
import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.model.Post
import app.utils.SingleLazy
import java.util.Random
import kotlin.math.min
import kotlin.math.roundToInt

class AppNotifier private constructor(private val application: Application) {
    /**
     * Property initializers run in declaration order before init, so both patterns are set by the
     * time the channel factories below read them.
     */
    private val guideVibration = longArrayOf(50, 200)
    private val reminderVibration = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

    private val notificationManager: NotificationManagerCompat

    init {
        notificationManager = NotificationManagerCompat.from(application);

        // Create the channels on API 26 and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This local platform manager shadows the compat field and is needed only because
            // channel creation takes a NotificationChannel. Re-creating an existing channel
            // changes only its name and description, so vibration, lights and importance stay as
            // first registered.
            val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(createReminderChannel(application))
            notificationManager.createNotificationChannel(createGuidesChannel(application))
        }
    }

    // Create the NotificationChannel on API 26 and higher
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createGuidesChannel(application: Application): NotificationChannel {
        // Its ID must match the one passed to the builder in showGuideNotification. On API 26+ the
        // channel's vibration and importance take effect there instead of the builder's.
        return NotificationChannel(
                "io.meltelor.notification_guides_channel",
                application.getString(R.string.channel_guides_name),
                android.app.NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = application.getString(R.string.channel_guides_description)
            enableVibration(true)
            vibrationPattern = guideVibration
        }
    }

    // Create the NotificationChannel on API 26 and higher
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createReminderChannel(application: Application): NotificationChannel {
        // Its ID must match the one used in showPostReminder. Uses IMPORTANCE_HIGH, the channel
        // counterpart of the builder's PRIORITY_MAX on older APIs.
        return NotificationChannel(
                "io.meltelor.notification_channel",
                application.getString(R.string.channel_name),
                android.app.NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = application.getString(R.string.channel_description)
            enableLights(true)
            lightColor = Color.RED
            enableVibration(true)
            vibrationPattern = reminderVibration
        }
    }

    fun cancelNotification(notificationId: Int) {
        notificationManager.cancel(notificationId)
    }

    /**
     * Records the impression before anything is shown, then replaces any earlier guide
     * notification by cancelling and re-posting under the fixed ID 1003.
     */
    fun showGuideNotification(guideId: Int, guideText: String) {
        InsightEvents.trackInsightNotificationImpression(guideId)
        notificationManager.cancel(1003)

        val intent = Intent(application, MainActivity::class.java)
        intent.action = "ACTION_OPEN_GUIDE"
        // CLEAR_TASK with NEW_TASK restarts MainActivity in a fresh task, so the guide opens
        // without the previous back stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("GUIDE_ID", guideId)

        val pendingIntent: PendingIntent

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The guide ID is the request code, so guides with different IDs get separate
            // PendingIntents instead of sharing extras. Android 12+ requires a mutability flag to
            // be stated.
            pendingIntent = PendingIntent.getActivity(
                    application,
                    guideId,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            pendingIntent = PendingIntent.getActivity(
                    application,
                    guideId,
                    intent,
                    0
            )
        }

        val title = application.getString(R.string.new_guide_available)

        // Shows 40% of the text, rounded and capped at 120 chars, plus an ellipsis. For example,
        // 100 chars gives 40, 500 chars gives 120, and an empty text gives just "...".
        val substring = guideText.subSequence(
                0,
                min(120, (guideText.length * 0.4).roundToInt()),
        ).toString() + "..."

        val builder = NotificationCompat.Builder(
                application,
                "io.meltelor.notification_guides_channel"
        ).setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_LIGHTS)
                .setContentTitle(title)
                .setContentText(substring)
                .setStyle(NotificationCompat.BigTextStyle()
                        .bigText(substring))
                .setSmallIcon(R.drawable.ic_notification)
                .setGroup("io.meltelor.notification.guides_group")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setVibrate(guideVibration)
                .setContentIntent(pendingIntent)

        notificationManager.notify(1003, builder.build())
    }

    fun showPostNotification(post: Post) {
        // Requires post.reminder to be non-null, otherwise !! throws. The Long ID is narrowed to
        // Int so it can serve as the notification ID.
        val notificationId = post.reminder!!.id.toInt()

        val intent = Intent(application, MainActivity::class.java)
        intent.action = "io.meltelor.Post.ACTION_OPEN"
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("post", post)

        val pendingIntent: PendingIntent

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // A fresh random request code keeps this PendingIntent from matching an earlier one
            // and carrying its stale post extra.
            pendingIntent = PendingIntent.getActivity(
                    application,
                    Random().nextInt(),
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            pendingIntent = PendingIntent.getActivity(
                    application,
                    Random().nextInt(),
                    intent,
                    0
            )
        }

        val postIntent = Intent(application, MainActivity::class.java)
        postIntent.action = "io.meltelor.Post.ACTION_POST"
        postIntent.putExtra("post", post)

        val media = post.firstMedia

        // 250 dp in pixels; at density 2.0 this is 500 px, used as both bounds of the fit.
        val imageSize = (250 * application.resources.displayMetrics.density).toInt()

        // The notification is posted only once the thumbnail loads and scales. On failure it is
        // logged and nothing is shown. The empty error consumer in subscribe keeps the error from
        // reaching RxJava's global handler.
        ThumbnailLoader.loadThumbnail(application, media).map {
                    ThumbnailLoader.scaleToFit(it, imageSize, imageSize)
                }.doOnSuccess {
                    showPostReminder(pendingIntent, notificationId, it)
                }.doOnError {
                    AppLog.errorWithThrowable(LogCategory.REMINDER, "Error on Reminder notification", it)
                }.subscribe({ }, { })
    }

    /**
     * Posting under the reminder's ID replaces an existing notification for the same reminder
     * rather than stacking a second one.
     */
    private fun showPostReminder(pendingIntent: PendingIntent, notificationId: Int, bitmap: Bitmap) {
        val title = "Meltelor"
        val contentText = StringBuilder(application.resources.getText(R.string.time_to_post))

        val builder = NotificationCompat.Builder(application, "io.meltelor.notification_channel")
                .setContentTitle(title)
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ic_notification)
                .setVibrate(reminderVibration)
                .setLargeIcon(bitmap)
                .setStyle(NotificationCompat.BigPictureStyle()
                        .bigLargeIcon(null as Bitmap?)
                        .bigPicture(bitmap))
                .setGroup("io.meltelor.notification.post_reminder_group")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        notificationManager.notify(notificationId, builder.build())
    }

    companion object: SingleLazy<AppNotifier, Application>({
        AppNotifier(it)
    })
}
