package app.prefs;

/**
 * Time of the last scheduled insight notification.
 */
public interface StampStore {
    long getLastScheduledInsightNotification();

    void setLastScheduledInsightNotification(long value);
}
