/*
 * No-op SettingsView whose methods ignore their arguments. SettingsPresenterImpl.dispose installs
 * an anonymous subclass of it, so calls the presenter makes after dispose do nothing instead of
 * reaching the old screen.
 */
package app.settings;

import android.content.Context;

import accounts.User;

public abstract class EmptySettingsView implements SettingsView {
    @Override
    public void showUserId(String userId) {
    }

    @Override
    public void showSignatureInCaption(boolean enabled) {
    }

    @Override
    public void showFeedActionsEnabled(boolean enabled) {
    }

    @Override
    public void showBackupEnabled(boolean enabled, String lastBackupDate) {
    }

    @Override
    public void setRestoreVisible(boolean z) {
    }

    @Override
    public void showInstagramDirectSharing(boolean enabled) {
    }

    @Override
    public void showMarkPublishedModes(boolean defaultModeSelected, boolean askModeSelected) {
    }

    @Override
    public void setPersonalDataVisible(boolean isVisible) {
    }

    @Override
    public void setDebugSectionsVisible(boolean isVisible) {
    }

    @Override
    public Context getContext() {
        // Returns null, so the presenter's getViewContext yields null once this view is installed.
        return null;
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showUser(User user) {
    }

    @Override
    public void showHighQualityMode(boolean enabled) {
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void setPersonalDataChecked(boolean checked) {
    }

    @Override
    public void showVersion(String version) {
    }
}
