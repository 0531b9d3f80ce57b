package app.prefs;

/**
 * Time of the last scheduled insight notification, under the names its caller uses.
 */
public interface StampStore {
    long getCreatedAt();

    void setMaxSize(long value);
}
