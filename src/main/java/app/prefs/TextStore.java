package app.prefs;

/**
 * Install referrer values.
 */
public interface TextStore {
    String getInstallReferrerUrl();

    void setInstallReferrerUrl(String value);

    String getInstallReferrerCampaign();

    void setInstallReferrerCampaign(String value);

    String getInstallReferrerSource();

    void setInstallReferrerSource(String value);

    void setInstallReferrerInstallTimestamp(long value);

    void setInstallReferrerClickTimestamp(long value);
}
