/*
 * Persists ad counters and show times in a preference store named "AdsPreferences". Banner,
 * interstitial and rewarded impression counts start at 0 and each increment call adds one. The
 * last interstitial and rewarded show times are stored as epoch milliseconds.
 */
package app.ads;

import android.content.Context;

import app.prefs2.PreferenceStore;

public class AdsPreferences extends PreferenceStore {

    public AdsPreferences(Context context) {
        super(context, "AdsPreferences");
    }

    public int getBannerImpressionCount() {
        return getInt("BANNER_IMPRESSION_COUNTER", 0);
    }

    public int getInterImpressionCount() {
        return getInt("INTER_IMPRESSION_COUNTER", 0);
    }

    public long getInterShowTime() {
        return getLong("INTER_SHOW_TIME", 0L);
    }

    public int getRewardedImpressionCount() {
        return getInt("REWARDED_IMPRESSION_COUNTER", 0);
    }

    /**
     * Reads the current value and writes it plus one, so a counter that was never set becomes 1
     * after the first call.
     */
    public void incrementBannerImpressionCount() {
        setInt("BANNER_IMPRESSION_COUNTER", getBannerImpressionCount() + 1);
    }

    public void incrementInterImpressionCount() {
        setInt("INTER_IMPRESSION_COUNTER", getInterImpressionCount() + 1);
    }

    public void incrementRewardedImpressionCount() {
        setInt("REWARDED_IMPRESSION_COUNTER", getRewardedImpressionCount() + 1);
    }

    /**
     * Stores wall-clock time, so getInterShowTime returns 0 until this has run once.
     */
    public void recordInterShowTime() {
        setLong("INTER_SHOW_TIME", System.currentTimeMillis());
    }

    public void recordRewardedShowTime() {
        setLong("REWARDED_SHOW_TIME", System.currentTimeMillis());
    }
}
