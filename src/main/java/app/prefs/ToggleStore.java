package app.prefs;

/**
 * Debug toggles under the names their callers use.
 */
public interface ToggleStore {
    boolean isAccepted();

    void setConfirmed(boolean value);
}
