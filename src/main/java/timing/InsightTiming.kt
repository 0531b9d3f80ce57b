package timing

import app.prefs.StampStore
import app.utils.Time

/**
 * When the next guide notification fires: the next daily slot, unless one is already scheduled.
 */
class InsightTiming(private val store: StampStore, private val time: Time = Time()) {
    /**
     * 0 while the last scheduled notification is still ahead.
     */
    fun nextFireTime(): Long {
        if (store.getLastScheduledInsightNotification() > System.currentTimeMillis()) return 0
        return time.nextValidCalendar().timeInMillis
    }
}
