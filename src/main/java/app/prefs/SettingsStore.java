package app.prefs;

/**
 * Settings-screen and start-screen values under the names their callers use.
 */
public interface SettingsStore {
    String getStartScreen();

    boolean isPending();

    void setAlerts(boolean value);

    void setFavorite(boolean value);

    void setNotify(boolean value);

    void setSearchHistory(boolean value);

    void setShowHints(boolean value);
}
