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

    void setAdsVisible(boolean z);

    void setSubscribed(boolean z);

    void setRenewalInfo(boolean z, String str);

    void setRestoreVisible(boolean z);

    void setNotificationsVisible(boolean z);

    void setToggles(boolean z, boolean z2);

    void setDarkMode(boolean z);

    void setBillingEnabled(boolean z);

    Context getContext();

    void showSubscription(User user);

    void setLoggedIn(boolean z);

    void setSwitchState(boolean z);

    void showVersion(String str);
}
