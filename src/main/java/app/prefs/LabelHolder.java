package app.prefs;

/**
 * Mixed into UserState alongside the other store interfaces.
 */
public interface LabelHolder {
    String getActiveAccountId();

    void setActiveAccountId(String value);
}
