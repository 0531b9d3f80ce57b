package app.settings;

import android.content.Context;

import accounts.User;

/**
 * No-op view put in place on dispose, so late callbacks do nothing instead of reaching a destroyed
 * screen. It is abstract and used as an anonymous subclass.
 */
public abstract class EmptySettingsView implements SettingsView {
    @Override
    public void showUserId(String str) {
    }

    @Override
    public void showSignatureInCaption(boolean z) {
    }

    @Override
    public void showFeedActionsEnabled(boolean z) {
    }

    @Override
    public void showBackupEnabled(boolean z, String str) {
    }

    @Override
    public void setRestoreVisible(boolean z) {
    }

    @Override
    public void showInstagramDirectSharing(boolean z) {
    }

    @Override
    public void showMarkPublishedModes(boolean z, boolean z2) {
    }

    @Override
    public void setPersonalDataVisible(boolean z) {
    }

    @Override
    public void setDebugSectionsVisible(boolean z) {
    }

    @Override
    public Context getContext() {
        // Null, so code that reaches for a context after dispose must allow for null.
        return null;
    }

    @Override
    public void showMessage(String str) {
    }

    @Override
    public void showUser(User user) {
    }

    @Override
    public void showHighQualityMode(boolean z) {
    }

    @Override
    public void showError(String str) {
    }

    @Override
    public void setPersonalDataChecked(boolean z) {
    }

    @Override
    public void showVersion(String str) {
    }
}
