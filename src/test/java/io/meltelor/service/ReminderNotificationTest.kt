/*
 * Schedules a post reminder and fires it by hand. After database init and a switch to a new board,
 * a post with an image and a reminder a minute ahead are saved. NotificationScheduler then books
 * an alarm, and sending that alarm's PendingIntent must lead to the reminder notification. Two
 * local helpers pump the main looper so asynchronous work can finish: waitUntil for conditions and
 * await for RxJava Singles.
 */
package io.meltelor.service

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import app.account.BoardManager
import app.account.PostRepository
import app.log3.NotificationScheduler
import database.DatabaseManager
import io.meltelor.model.Media
import io.meltelor.model.Post
import io.meltelor.model.Reminder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

/** A post's reminder is scheduled as an alarm; when it goes off, AlarmReceiver posts the reminder notification. */
@RunWith(RobolectricTestRunner::class)
class ReminderNotificationTest {

    /**
     * Runs up to 600 rounds of a main looper idle plus a 20 ms sleep, about 12 s of sleeping. The
     * check is then asserted once more, so a timeout fails the test.
     */
    private fun waitUntil(check: () -> Boolean) {
        var rounds = 0
        while (!check() && rounds++ < 600) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    private fun <T : Any> await(single: io.reactivex.rxjava3.core.Single<T>): T {
        val observer = single.test()
        var rounds = 0
        // Each round waits 20 ms for the Single and idles the main looper if it has not finished.
        // After 600 rounds, first() throws if no value arrived.
        while (!observer.await(20, TimeUnit.MILLISECONDS) && rounds++ < 600) shadowOf(Looper.getMainLooper()).idle()
        return observer.values().first()
    }

    @Test
    fun scheduledReminderFiresAndPostsNotification() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // initSignal is turned into a Single that emits Unit, so the same await helper can wait
        // for it.
        await(DatabaseManager.getInstance().initSignal.toSingleDefault(Unit))
        val boards = BoardManager.getInstance()
        val posts = PostRepository.getInstance()
        boards.createAndSwitch("Feed")
        val feed = await(boards.activeBoardSubject.filter { it.name == "Feed" }.firstOrError())
        waitUntil { posts.boardId == feed.boardId }

        val image = File(app.filesDir, "post.png")
        image.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val post = Post(boardId = feed.boardId, postType = "local_image", createdAt = Date(), externalId = "p1", position = Post.defaultPosition)
        post.mediaList = mutableListOf(Media(imagePath = image.absolutePath))
        val saved = await(posts.savePost(post))
        // The reminder is tied to the saved post's id and set one minute in the future.
        await(posts.saveReminder(Reminder(postId = saved.id, notificationTime = System.currentTimeMillis() + 60_000)))

        NotificationScheduler.getInstance().scheduleReminders()
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        waitUntil { alarms.scheduledAlarms.isNotEmpty() }
        // Sending the PendingIntent delivers the alarm at once, without advancing any clock.
        alarms.scheduledAlarms.first().operation!!.send() // the alarm goes off

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil { notifications.allNotifications.isNotEmpty() }
        val shown = notifications.allNotifications.first()
        assertEquals("Meltelor", shown.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertEquals(app.getString(io.meltelor.R.string.time_to_post), shown.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
    }
}
