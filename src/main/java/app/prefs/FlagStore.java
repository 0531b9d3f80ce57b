package app.prefs;

/**
 * App flags; AppPreferences keeps each one under its stored key.
 */
public interface FlagStore {
    boolean isMarkPublishedDefault();

    boolean isMarkPublishedAskEachTime();

    boolean isSingleSharingTutorialShown();

    void setSingleSharingTutorialShown(boolean value);

    boolean isCarouselSharingTutorialShown();

    void setCarouselSharingTutorialShown(boolean value);

    boolean isSocialSharingAgreementShown();

    boolean isCaptionOnboardingShown();

    boolean isReelsArchiveTutorialComplete();

    void setReelsArchiveTutorialComplete(boolean value);

    boolean isInstagramNoticeAccepted();

    void setInstagramNoticeAccepted(boolean value);

    boolean isReelsMusicHelpShown();

    boolean isInstagramDirectSharing();

    boolean isLtoBannerClicked();

    void setLtoBannerClicked(boolean value);

    long getLtoStartTime();

    long getVersion();

    boolean getLoaded();

    void setSound(boolean value);

    boolean isSignatureInCaption();

    void setSignatureInCaption(boolean value);

    boolean isBackupEnabled();

    void setBackupEnabled(boolean value);

    long getBackupLastTimestamp();

    boolean isGetStartedShown();

    boolean isReelsBannerEnabled();

    void setReelsBannerEnabled(boolean value);

    void setReelsBannerShown(boolean value);

    boolean isReviewRequestAppropriate();

    void setReviewRequestAppropriate(boolean value);

    boolean isAccountSaved();

    void setAccountSaved(boolean value);

    boolean isHighQualityMode();

    boolean isFeedActionsEnabled();

    void setFeedActionsEnabled(boolean value);

    void setLastHomeTabScreenShown(String value);

    boolean isReelsAddTutorialComplete();

    void setReelsAddTutorialComplete(boolean value);

    int getFirstInstallVersionCode();

    void setFirstInstallVersionCode(int value);

    void setAutoTimeOffDetected(long value);

    long getAutoTimeOffDetected();

    boolean isBannerShown();

    void setHighlighted(boolean value);

    boolean isVerified();
}
