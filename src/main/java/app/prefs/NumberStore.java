package app.prefs;

/**
 * Caption/hashtag generation quotas under the names their callers use.
 */
public interface NumberStore {
    int getOpacity();

    void setCount(int value);

    int getHeight();

    void setDailyCount(int value);

    void setWidth(int value);

    int getScore();

    void setLevel(int value);

    long getDuration();

    void setBytes(long value);
}
