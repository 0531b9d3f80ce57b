/*
 * Callbacks the settings presenter calls to render stored values and messages and to show or hide
 * sections. The presenter also reads getContext for strings, casts and starting activities.
 * EmptySettingsView gives a no-op version used after dispose.
 */
package app.settings;

import android.content.Context;

import accounts.User;

import app.base.MvpView;

public interface SettingsView extends MvpView<SettingsPresenter> {
    void showUserId(String userId);

    void showSignatureInCaption(boolean enabled);

    void showFeedActionsEnabled(boolean enabled);

    void showBackupEnabled(boolean enabled, String lastBackupDate);

    void setRestoreVisible(boolean z);

    void showInstagramDirectSharing(boolean enabled);

    /**
     * Receives the two mark-published flags from userState as separate values.
     */
    void showMarkPublishedModes(boolean defaultModeSelected, boolean askModeSelected);

    void setPersonalDataVisible(boolean isVisible);

    void setDebugSectionsVisible(boolean isVisible);

    /**
     * The presenter casts this to MainActivity and calls startActivity on it, so the result must
     * be usable for both.
     */
    Context getContext();

    void showUser(User user);

    void showHighQualityMode(boolean enabled);

    void setPersonalDataChecked(boolean checked);

    void showVersion(String version);
}
