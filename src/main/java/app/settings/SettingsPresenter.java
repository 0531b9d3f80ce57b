package app.settings;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.base.MvpPresenter;

/**
 * Actions the settings screen triggers. Methods that take a Context or Activity need a live one,
 * because the implementation starts activities or shows messages through it.
 */
public interface SettingsPresenter extends MvpPresenter<SettingsView> {
    void setInstagramDirectSharing(boolean z);

    void openMainScreen();

    void setBackupEnabled(boolean z);

    void refreshData();

    void restorePurchases();

    void setMarkPublishedAskEachTime(boolean z);

    void setFeedActionsEnabled(boolean z);

    void setSignatureInCaption(boolean z);

    void openSubscriptions();

    void clearState();

    void showAccountManager(@NonNull FragmentActivity fragmentActivity);

    void clearImageCache(@NonNull Context context);

    void restoreBackup(@NonNull Activity activity);

    void setHighQualityMode(boolean z);

    void consumeAdFreePurchase();

    void setPremiumEnabled(boolean z);

    void setMarkPublishedDefault(boolean z);
}
