/*
 * Contract for the settings screen's presenter. It covers toggle setters, navigation, backup and
 * billing actions, and cache clearing, and is bound to SettingsView through MvpPresenter's view
 * handling.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.base.MvpPresenter;

public interface SettingsPresenter extends MvpPresenter<SettingsView> {
    void setInstagramDirectSharing(boolean enabled);

    void openMainScreen();

    void setBackupEnabled(boolean enabled);

    void refreshData();

    void restorePurchases();

    void setMarkPublishedAskEachTime(boolean enabled);

    void setFeedActionsEnabled(boolean enabled);

    void setSignatureInCaption(boolean enabled);

    void openSubscriptions();

    /**
     * The shown implementation leaves this empty.
     */
    void clearState();

    void showAccountManager(@NonNull FragmentActivity fragmentActivity);

    void clearImageCache(@NonNull Context context);

    void restoreBackup(@NonNull Activity activity);

    void setHighQualityMode(boolean enabled);

    void consumeAdFreePurchase();

    /**
     * The shown implementation writes this to ToggleStore.setConfirmed.
     */
    void setPremiumEnabled(boolean z);

    void setMarkPublishedDefault(boolean enabled);
}
