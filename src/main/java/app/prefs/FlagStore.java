package app.prefs;

/**
 * App flags under the names their callers use; AppPreferences maps each one to its stored key.
 */
public interface FlagStore {
    boolean isActive();

    boolean isHiddenFlag();

    boolean isBlocked();

    void setSelected(boolean value);

    boolean isDarkMode();

    void setExpanded(boolean value);

    boolean isFocused();

    boolean isCaptionOnboardingShown();

    boolean isHighContrastEnabled();

    void setHighContrastEnabled(boolean value);

    boolean isReelsArchiveShown();

    boolean isInstagramNoticeAccepted();

    void setInstagramNoticeAccepted(boolean value);

    boolean isLinked();

    boolean isLocked();

    boolean isLtoBannerClicked();

    void setLtoBannerClicked(boolean value);

    long getLtoStartTime();

    long getVersion();

    boolean getLoaded();

    void setSound(boolean value);

    boolean isMuted();

    void setDebugEnabled(boolean value);

    boolean isRated();

    void setReduceMotion(boolean value);

    long getLastOpened();

    boolean isReady();

    boolean isReelsBannerEnabled();

    void setReelsBannerEnabled(boolean value);

    void setReelsBannerShown(boolean value);

    boolean isReviewDue();

    void setAutoSave(boolean value);

    boolean isSaved();

    void setCompact(boolean value);

    boolean isTutorialDone();

    boolean isFirstRun();

    void setWifiOnly(boolean value);

    void setLastScreen(String value);

    boolean getSubscribed();

    void setSubscribed(boolean value);

    int getLayoutMode();

    void setFontSize(int value);

    void setTimeout(long value);

    long getUpdatedAt();

    boolean isBannerShown();

    void setHighlighted(boolean value);

    boolean isVerified();
}
