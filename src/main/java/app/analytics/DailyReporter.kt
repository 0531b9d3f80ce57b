/*
 * Builds a report of lifetime usage counters on an io thread, with each schedule call starting one
 * run. reportDaily reads the counters through AppPreferences and sends a milestone event for each
 * app-time threshold reached. It then sends one bi_daily_report event with all counters and
 * completes the emitter. The milestone checks are cumulative and nothing records that one was
 * sent, so every threshold already passed sends its event again on each run.
 */
package app.analytics

import android.content.Context
import app.prefs.AppPreferences
import app.prefs.CounterStore
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit.MILLISECONDS

object DailyReporter {

    private fun reportDaily(context: Context, emitter: CompletableEmitter) {
        // The counters are read through the CounterStore interface. getLifetimeAppTime is treated
        // as milliseconds by the conversions below.
        val counters: CounterStore = AppPreferences(context)

        // The conversions truncate. 5_400_000 ms is 90 minutes and 1 hour, so the 30m and 1h
        // events fire but not 6h. 3_540_000 ms is 59 minutes and 0 hours, so only the 30m event
        // fires.
        if (MILLISECONDS.toMinutes(counters.getLifetimeAppTime()) >= 30) {
            trackAppTime30m()
        }
        if (MILLISECONDS.toHours(counters.getLifetimeAppTime()) >= 1) {
            trackAppTime1h()
        }
        if (MILLISECONDS.toHours(counters.getLifetimeAppTime()) >= 6) {
            trackAppTime6h()
        }
        if (MILLISECONDS.toHours(counters.getLifetimeAppTime()) >= 12) {
            trackAppTime12h()
        }
        if (MILLISECONDS.toHours(counters.getLifetimeAppTime()) >= 24) {
            trackAppTime24h()
        }


        // Under "lt_boards" goes getElapsed() and under "boards" goes getOrder(), so these two
        // keys do not match their getter names.
        AnalyticsEvent.builder().name("bi_daily_report")
            .setType(0)
            .param("time", counters.getLifetimeAppTime())
            .param("sessions", counters.getLifetimeSessionCount())
            .param("posts",counters.getPostCount())
            .param("lt_p_image", counters.getLifetimeImagePostCount())
            .param("lt_p_video", counters.getLifetimeVideoPostCount())
            .param("lt_p_carousel", counters.getLifetimeCarouselPostCount())
            .param("reminders", counters.getActiveReminderCount())
            .param("lt_reminder", counters.getLifetimeReminderCount())
            .param("lt_caption", counters.getLifetimeCaptionCount())
            .param("lt_hashtag", counters.getLifetimeHashtagCount())
            .param("lt_boards", counters.getElapsed())
            .param("boards", counters.getOrder())
            .build()
            .send()
        // Completion is signalled only after the report has been sent, so each subscription
        // finishes once the single report is out.
        emitter.onComplete()
    }

    private fun trackAppTime12h() {
        AnalyticsEvent.builder().name("bi_lt_app_time_12h").setType(1).build().send()
    }

    private fun trackAppTime1h() {
        AnalyticsEvent.builder().name("bi_lt_app_time_1h").setType(1).build().send()
    }

    private fun trackAppTime24h() {
        AnalyticsEvent.builder().name("bi_lt_app_time_24h").setType(1).build().send()
    }

    private fun trackAppTime30m() {
        AnalyticsEvent.builder().name("bi_lt_app_time_30m").setType(1).build().send()
    }

    private fun trackAppTime6h() {
        AnalyticsEvent.builder().name("bi_lt_app_time_6h").setType(1).build().send()
    }

    fun schedule(context: Context) {
        // The report is built inside Completable.create and runs on an io thread once subscribed below, so
        // schedule returns without waiting for it.
        Completable.create { reportDaily(context, it) }.subscribeOn(Schedulers.io()).subscribe()
    }
}
