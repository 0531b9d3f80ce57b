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
    public void setAdsVisible(boolean z) {
    }

    @Override
    public void setSubscribed(boolean z) {
    }

    @Override
    public void setRenewalInfo(boolean z, String str) {
    }

    @Override
    public void setRestoreVisible(boolean z) {
    }

    @Override
    public void setNotificationsVisible(boolean z) {
    }

    @Override
    public void setToggles(boolean z, boolean z2) {
    }

    @Override
    public void setDarkMode(boolean z) {
    }

    @Override
    public void setBillingEnabled(boolean z) {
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
    public void showSubscription(User user) {
    }

    @Override
    public void setLoggedIn(boolean z) {
    }

    @Override
    public void showError(String str) {
    }

    @Override
    public void setSwitchState(boolean z) {
    }

    @Override
    public void showVersion(String str) {
    }
}
