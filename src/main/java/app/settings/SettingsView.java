package app.settings;

import android.content.Context;

import accounts.User;

import app.base.MvpView;

/**
 * Everything the settings screen displays. After the presenter is disposed, calls land on an
 * EmptySettingsView whose getContext returns null.
 */
public interface SettingsView extends MvpView<SettingsPresenter> {
    void showUserId(String str);

    void showSignatureInCaption(boolean z);

    void showFeedActionsEnabled(boolean z);

    void showBackupEnabled(boolean z, String str);

    void setRestoreVisible(boolean z);

    void showInstagramDirectSharing(boolean z);

    void showMarkPublishedModes(boolean z, boolean z2);

    void setPersonalDataVisible(boolean z);

    void setDebugSectionsVisible(boolean z);

    Context getContext();

    void showUser(User user);

    void showHighQualityMode(boolean z);

    void setPersonalDataChecked(boolean z);

    void showVersion(String str);
}
