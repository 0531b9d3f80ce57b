package app.prefs;

/**
 * Mixed into UserState alongside the other store interfaces.
 */
public interface LabelHolder {
    String getLabel();

    void setLabel(String value);
}
