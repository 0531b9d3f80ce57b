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
    void setPurchaseFlag(boolean z);

    void openMainScreen();

    void setPrivacyConsent(boolean z);

    void refreshData();

    void restorePurchases();

    void setPushEnabled(boolean z);

    void setAnalyticsEnabled(boolean z);

    void setDebugEnabled(boolean z);

    void openSubscriptions();

    void clearState();

    void showAccountManager(@NonNull FragmentActivity fragmentActivity);

    void clearImageCache(@NonNull Context context);

    void showInAppReview(@NonNull Activity activity);

    void setAdsEnabled(boolean z);

    void consumeAdFreePurchase();

    void setPremiumEnabled(boolean z);

    void setBackgroundPlayEnabled(boolean z);
}
