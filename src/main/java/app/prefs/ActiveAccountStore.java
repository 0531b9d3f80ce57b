package app.prefs;

/**
 * Mixed into UserState alongside the other store interfaces.
 */
public interface ActiveAccountStore {
    String getActiveAccountId();

    void setActiveAccountId(String value);
}
