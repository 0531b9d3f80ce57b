/*
 * Drives the settings screen. The constructor builds one AppPreferences and holds it through
 * several store interfaces. attachView pushes the stored values into the view and subscribes to
 * plan-type and instance-id streams. Setters write straight through to the stores, and dispose
 * ends the tracked subscriptions and swaps in a no-op view. view is null until attachView, so
 * calls that touch it need attachView first.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.analytics.AppEvents;
import app.billing.BillingManager;
import app.billing.PlanTitles;
import app.billing.PreferencesStore;
import app.billing2.PurchaseManager;
import app.identity.InstanceIdProvider;
import app.log3.AppLog;
import app.log3.LogCategory;
import app.prefs.AppPreferences;
import app.prefs.FlagStore;
import app.prefs.ToggleStore;
import app.prefs.UserPrefs;
import app.prefs.UserState;

import consent.ConsentManager;
import consent.Listeners;

import database.DatabaseManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.bumptech.glide.Glide;

import io.meltelor.MeltelorApplication;
import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.ui.fragment.AccountManagerFragment;

import java.util.Locale;

public class SettingsPresenterImpl implements SettingsPresenter {
    /**
     * Holds the subscriptions made in attachView so dispose can end them; the constructor,
     * clearImageCache and consumeAdFreePurchase subscriptions are not added here.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * flagStore, preferencesStore, toggleStore and userState all refer to the same AppPreferences
     * object.
     */
    private final FlagStore flagStore;
    private final PreferencesStore preferencesStore;
    private final ToggleStore toggleStore;

    private final UserPrefs userPrefs;
    private final UserState userState;

    /**
     * Receives the instance id from attachView's subscription.
     */
    private String currentText = "";
    private SettingsView view;
    /**
     * True when the plan type is anything but "free_subscription"; both the constructor's and
     * attachView's subscriptions write it.
     */
    private boolean subscribed;

    @Nullable private Context getViewContext() { return view.getContext(); }

    /**
     * For example "free_subscription" gives false and "monthly" gives true; a null type throws
     * NullPointerException.
     */
    private static Boolean isPaidSubscription(String type) { return !type.equals("free_subscription"); }

    private void updatePaidState(Boolean paid) { this.subscribed = paid; }

    private void setCurrentText(String text) { this.currentText = text; }

    /**
     * Turns a plan code into its display title through PlanTitles, using the view's context.
     */
    private String getLocalizedString(String s) { return PlanTitles.getPlanTitleFor(getViewContext(), s); }

    /**
     * Passes the text to view.showUserId; attachView feeds it the localized plan title.
     */
    private void showEmailAddress(String email) { view.showUserId(email); }

    private void showCompleteMessage(Context context) { view.showMessage(context.getString(R.string.complete)); }

    /**
     * Glide requires clearDiskCache to run off the main thread, so it runs on the io scheduler;
     * completing the emitter lets the main-thread message follow.
     */
    private static void clearDiskCache(Context context, CompletableEmitter emitter) {
        Glide.get(context).clearDiskCache();
        emitter.onComplete();
    }

    private void showConsumeCompleteMessage() { view.showMessage("Consume complete"); }

    private static void logConsumeComplete() { AppLog.verbose(LogCategory.BILLING, "Consume complete"); }

    private static Boolean isPaidSubscriptionSku(String sku) { return !sku.equals("free_subscription"); }

    private void applyPaidState(Boolean paid) { this.subscribed = paid; }

    private void showVersionInfo() {
        // The version text is fixed, for example "Meltelor v340500". Locale.ENGLISH keeps the digits
        // ASCII on every device locale.
        view.showVersion(String.format(Locale.ENGLISH, "Meltelor v%s", 340500));
    }

    /**
     * The casts on the following lines rely on AppPreferences also implementing PreferencesStore
     * and ToggleStore, and throw ClassCastException otherwise.
     */
    public SettingsPresenterImpl() {
        userState = new AppPreferences(MeltelorApplication.getInstance());
        flagStore = userState;

        userPrefs = new UserPrefs(MeltelorApplication.getInstance());

        preferencesStore = (PreferencesStore) flagStore;
        toggleStore = (ToggleStore) preferencesStore;
        // This subscription is not kept in disposables, so dispose does not end it.
        preferencesStore.observePlanTypeStream()
                .map(type -> isPaidSubscriptionSku(type))
                .doOnNext(paid -> applyPaidState(paid))
                .subscribe();
    }

    public void updateAdsState() {
        // The one consent value drives both the personal-data switch and the section's visibility.
        boolean granted = ConsentManager.Companion.getInstance().isConsentGranted();

        view.setPersonalDataChecked(granted);
        view.setPersonalDataVisible(granted);
    }

    @Override
    public void attachView(SettingsView view) {
      // Must come first, because every later step here calls view.
      this.view = view;

        disposables.add(preferencesStore.observePlanTypeStream()
                .map(type -> isPaidSubscription(type))
                .doOnNext(paid -> updatePaidState(paid))
                .subscribe());

        updateAdsState();
        showVersionInfo();
        view.showUser(userPrefs.loadUser());
        // Debug sections are hidden on every attach.
        view.setDebugSectionsVisible(false);
        view.showHighQualityMode(flagStore.isHighQualityMode());
        view.showInstagramDirectSharing(flagStore.isInstagramDirectSharing());
        view.showSignatureInCaption(flagStore.isSignatureInCaption());

        // getBackupLastTimestamp is taken as epoch milliseconds and shown with both date and time.
        final String date = DateUtils.formatDateTime(MeltelorApplication.getInstance(), flagStore.getBackupLastTimestamp(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
        view.showBackupEnabled(flagStore.isBackupEnabled(), date);
        view.showFeedActionsEnabled(flagStore.isFeedActionsEnabled());
        // The restore row is shown only while userState reports pending.
        view.setRestoreVisible(userState.isPending());
        view.showMarkPublishedModes(userState.isMarkPublishedDefault(), userState.isMarkPublishedAskEachTime());

        // A single-value stream, so setCurrentText runs at most once per attach.
        disposables.add(
                InstanceIdProvider.getInstance().observeInstanceId()
                        .doOnSuccess(id -> setCurrentText(id))
                        .subscribe()
        );

        // Each plan type BillingManager emits is localized and then shown through showUserId.
        disposables.add(
                BillingManager.getInstance().observePlanType()
                        .map(type -> getLocalizedString(type))
                        .doOnNext(value -> showEmailAddress(value))
                        .subscribe()
        );
    }

    @Override
    public void setInstagramDirectSharing(boolean enabled) { userState.setInstagramDirectSharing(enabled); }

    @Override
    public void openMainScreen() {
        ((MainActivity) getViewContext()).requestPermissions();
    }

    @Override
    public void setBackupEnabled(boolean enabled) { flagStore.setBackupEnabled(enabled); }

    @Override
    public void refreshData() {
        // Listeners are refreshed before consent is revoked.
        Listeners.getInstance().refresh();
        ConsentManager.Companion.getInstance().revokeConsent();
    }

    @Override
    public void restorePurchases() {
        BillingManager.getInstance().refreshBilling();
        // The message goes out as soon as refreshBilling returns, not after any billing result,
        // and uses showError as its channel.
        view.showError(getViewContext().getString(R.string.restore_complete));
    }

    @Override
    public void setMarkPublishedAskEachTime(boolean enabled) { userState.setMarkPublishedAskEachTime(enabled); }

    @Override
    public void setFeedActionsEnabled(boolean enabled) { flagStore.setFeedActionsEnabled(enabled); }

    @Override
    public void setSignatureInCaption(boolean enabled) { flagStore.setSignatureInCaption(enabled); }

    @Override
    public void openSubscriptions() {
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions"));
        // Starts the view activity for the Play Store subscriptions page, so a null context here
        // throws.
        getViewContext().startActivity(intent);
    }

    @Override
    public void clearState() {      }

    @Override
    public void dispose() {
        // Ends the tracked subscriptions, then installs a no-op view so later presenter calls do
        // not touch the detached screen; the empty braces are needed because EmptySettingsView is
        // abstract.
        disposables.dispose();
        view = new EmptySettingsView() {};
    }

    @Override
    public void showAccountManager(@NonNull FragmentActivity fragmentActivity) {
        AccountManagerFragment.Companion.show(fragmentActivity);
    }

    @Override
    public void clearImageCache(@NonNull Context context) {
        // The cache is cleared on the io thread and the "complete" message is shown on the main
        // thread; this subscription is not tracked in disposables.
        Completable.create(emitter -> clearDiskCache(context, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> showCompleteMessage(context))
                .subscribe();
    }

    @Override
    public void restoreBackup(@NonNull Activity activity) {
        DatabaseManager.getInstance().restore(activity);
    }

    @Override
    public void setHighQualityMode(boolean enabled) {
        userState.setHighQualityMode(enabled);
        // The same flag goes to analytics unchanged.
        AppEvents.trackLowQualityMedia(enabled);
    }

    @Override
    public void consumeAdFreePurchase() {
        // The two completion callbacks run in order: the on-screen message, then the billing log
        // line.
        PurchaseManager.getInstance().consumeProduct("ads_free_inapp")
                .doOnComplete(() -> showConsumeCompleteMessage())
                .doOnComplete(() -> logConsumeComplete())
                .subscribe();
    }

    @Override
    public void setPremiumEnabled(boolean enabled) { toggleStore.setConfirmed(enabled); }

    @Override
    public void setMarkPublishedDefault(boolean enabled) { userState.setMarkPublishedDefault(enabled); }
}
