package app.prefs;

/**
 * Install referrer values under the names their callers use.
 */
public interface TextStore {
    String getUrl();

    void setUrl(String value);

    String getSummary();

    void setCaption(String value);

    String getAuthor();

    void setTitle(String value);

    void setTimestamp(long value);

    void setDuration(long value);
}
