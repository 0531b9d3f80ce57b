package app.prefs;

/**
 * BI counters; AppPreferences keeps each one under its stored key.
 */
public interface CounterStore {
    long getLifetimeAppTime();

    void setLifetimeAppTime(long value);

    int getLifetimeSessionCount();

    void setLifetimeSessionCount(int value);

    int getPostCount();

    long getLifetimeImagePostCount();

    long getLifetimeVideoPostCount();

    long getLifetimeCarouselPostCount();

    int getActiveReminderCount();

    void setActiveReminderCount(int value);

    long getLifetimeReminderCount();

    long getLifetimeCaptionCount();

    long getLifetimeHashtagCount();

    long getElapsed();

    void setOffset(long value);

    int getOrder();

    void setDepth(int value);

    long getCaptionCount();

    void setCaptionCount(long value);

    long getReminderCount();

    void setReminderCount(long value);

    long getHashtagCount();

    void setHashtagCount(long value);

    long getReelsCount();

    void setReelsCount(long value);

    long getCarouselCount();

    void setCarouselCount(long value);

    long getImageCount();

    void setImageCount(long value);

    long getVideoCount();

    void setVideoCount(long value);
}
