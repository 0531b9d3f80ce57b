/*
 * Handles a reminder alarm broadcast by turning the post id in the intent into a reminder
 * notification. onReceive checks the extras and logs how late the alarm fired, then hands the id
 * to fireReminder. fireReminder builds a chain that loads the post and its reminder, runs on the
 * background scheduler, and passes the result to showReminder or any error to logError. The
 * notification is shown only when a notifications manager exists and the post reports a reminder.
 */
package io.meltelor.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.util.Pair;

import f.a.w;

import io.meltelor.data.PostRepository;
import io.meltelor.db.AppDatabase;
import io.meltelor.helpers.LogCategory;
import io.meltelor.helpers.Logger;
import io.meltelor.helpers.NotificationsProvider;
import io.meltelor.helpers.analytics.DialogAnalytics;
import io.meltelor.model.Post;
import io.meltelor.model.Reminder2;
import io.meltelor.util.rx.SchedulerProvider;

public class ReminderAlarmReceiver extends BroadcastReceiver {
   /**
    * The post must report hasReminder for anything to be shown; pair.second is whatever
    * findByPostId returned and is passed through unchecked.
    */
   private void showReminder(Pair<Post, Reminder2> pair) {
      if (NotificationsProvider.getNotificationsManager() == null) {
         Logger.warning(LogCategory.REMINDER, "ReminderAlarmReceiver. NotificationsManager is null. Ignore");
         return;
      }

      if (pair.first.hasReminder()) {
         NotificationsProvider.getNotificationsManager().showReminderNotification(pair.first, pair.second);
      } else {
         Logger.debug(LogCategory.REMINDER, "ReminderAlarmReceiver. Related Reminder not found");
      }
   }

   @SuppressLint("CheckResult")
   private void fireReminder(long postId) {
      w.z(postId).v(id -> {
         // Post.empty() is supplied as the fallback, so a missing post is detected by Post.isEmpty
         // below.
         Post post = PostRepository.getInstance().getPost(id).E(Post.empty()).g();
         if (Post.isEmpty(post)) {
            Logger.debugFormat(LogCategory.REMINDER, "ReminderAlarmReceiver. Related Post not found: %d", id);
            // For an empty post the lambda returns w.B() instead of a pair and logs the id.
            return w.B();
         }

         // The reminder is looked up by the loaded post's id, not by the id from the intent.
         Reminder2 reminder = AppDatabase.getInstance().reminderDao().findByPostId(post.getId()).b();

         return w.z(new Pair<>(post, reminder));
      })
          .i(SchedulerProvider.background())
          .r(pair -> this.showReminder(pair))
          .p(e -> this.logError(e))
          .G();
   }

   private void logError(Throwable e) {
      Logger.warning(LogCategory.REMINDER, "ReminderAlarmReceiver. " + e.getLocalizedMessage());
      e.printStackTrace();
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if (intent == null) {
         return;
      }

      // Both extras default to 0 when absent, so a missing post id falls into the ignore branch
      // below.
      long postId = intent.getLongExtra("post_id", 0);
      long fireAt = intent.getLongExtra("FIRE_AT", 0);

      if (postId <= 0) {
         Logger.info(LogCategory.REMINDER, "ReminderAlarmReceiver. Post id is dflt. Ignore ");
         return;
      }

      // The delay is the current time minus FIRE_AT, for example a FIRE_AT 1500 ms in the past
      // logs 1500. The result only has meaning if FIRE_AT holds epoch milliseconds, like
      // currentTimeMillis.
      if (fireAt > 0) {
         DialogAnalytics.logAlarmDelay(System.currentTimeMillis() - fireAt);
      }

      Logger.info(LogCategory.REMINDER, "ReminderAlarmReceiver. onReceive: " + postId);
      fireReminder(postId);
   }
}
