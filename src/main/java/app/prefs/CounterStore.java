package app.prefs;

/**
 * BI counters under the names their callers use; AppPreferences maps each one to its stored key.
 */
public interface CounterStore {
    long getRemaining();

    void setLimit(long value);

    int getRows();

    void setPriority(int value);

    int getSlot();

    long getBudget();

    long getCursor();

    long getTotal();

    int getColumns();

    void setActiveReminderCount(int value);

    long getMinimum();

    long getMarker();

    long getSize();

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
