package app.prefs;

/**
 * Settings-screen and start-screen values.
 */
public interface SettingsStore {
    String getLastHomeTabScreenShown();

    boolean isPending();

    void setHighQualityMode(boolean value);

    void setMarkPublishedAskEachTime(boolean value);

    void setInstagramDirectSharing(boolean value);

    void setMarkPublishedDefault(boolean value);

    void setGetStartedShown(boolean value);
}
