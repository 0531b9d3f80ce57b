/*
 * Gives screen code direct references to the views of one settings layout, so they need not be
 * looked up again and again. The static bind method takes a view that is already inflated and
 * searches below it for 60 resource ids. It stops with a NullPointerException naming the first id
 * it cannot find. Only when every lookup succeeds does it pass the found views, with the root cast
 * to ConstraintLayout, to the private constructor. The constructor copies each reference into a
 * final field, and getRoot returns the root, so every reference is fixed for the life of the
 * binding. No layout is inflated and no listener or view state is set here; callers do that before
 * and after bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.RobotoTextView;

/**
 * ViewBinding for the settings screen layout.
 */
public final class SettingsBinding implements ViewBinding {

    /**
     * Root of the bound hierarchy, kept private and reached only through getRoot as the
     * ViewBinding interface requires. bind fills it by casting the view it was given, not by an id
     * lookup, so it is the same object the caller passed in.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final RobotoTextView btnConsumeAdsFree;
    @NonNull
    public final RobotoTextView tvCurrentSubscription;
    @NonNull
    public final RobotoTextView tvCurrentSubscriptionValue;
    @NonNull
    public final RobotoTextView btnRestorePurchases;
    @NonNull
    public final RobotoTextView tvPurchasesTitle;

    /**
     * Found under R.id.secPurchases. bind requires it to exist and to be a ConstraintLayout;
     * otherwise binding fails before this object is built.
     */
    @NonNull
    public final ConstraintLayout secPurchases;

    /**
     * tvDecryptAESTitle, etDecrypt and tvDecrypted are plain view references like the rest, and
     * this class neither reads nor changes their text.
     */
    @NonNull
    public final RobotoTextView tvDecryptAESTitle;
    /**
     * Typed as EditText, so a view of any EditText subclass under this id binds without a cast
     * error.
     */
    @NonNull
    public final EditText etDecrypt;
    @NonNull
    public final RobotoTextView tvDecrypted;

    @NonNull
    public final ConstraintLayout secAES;

    @NonNull
    public final RobotoTextView tvPersonalDataTitle;
    @NonNull
    public final RobotoTextView tvPersonalData;
    /**
     * SwitchCompat fields such as this one are held only as references. This class never reads or
     * sets their checked state, so any listener or initial value comes from caller code.
     */
    @NonNull
    public final SwitchCompat rbPersonalData;

    @NonNull
    public final ConstraintLayout secPersonalData;

    @NonNull
    public final RobotoTextView tvSignatureInCaptionTitle;
    @NonNull
    public final SwitchCompat rbSignatureInCaption;

    /**
     * btnCorruptMediaLinks and btnDebugChangePreferences are typed as RobotoTextView rather than
     * as a button class, so callers attach click handling through the generic View listener
     * methods.
     */
    @NonNull
    public final RobotoTextView btnCorruptMediaLinks;

    @NonNull
    public final RobotoTextView btnDebugChangePreferences;

    @NonNull
    public final RobotoTextView tvMonetizationTitle;
    @NonNull
    public final RobotoTextView tvDebugPremiumTitle;
    @NonNull
    public final SwitchCompat rbDebugPlanPremium;
    @NonNull
    public final ConstraintLayout secDebug;

    @NonNull
    public final RobotoTextView tvMediaDebugTitle;

    @NonNull
    public final RobotoTextView tvMediaTitle;
    @NonNull
    public final RobotoTextView tvMediaQualityInfo;
    @NonNull
    public final SwitchCompat rbMediaQuality;
    @NonNull
    public final ConstraintLayout secMedia;

    @NonNull
    public final RobotoTextView tvNewDesignTitle;
    @NonNull
    public final SwitchCompat rbFeedActionsUI;
    @NonNull
    public final RobotoTextView tvFeedActionsUI;
    @NonNull
    public final ConstraintLayout secUI;

    @NonNull
    public final RobotoTextView tvAppVersion;

    @NonNull
    public final RobotoTextView tvFeedbackTitle;
    @NonNull
    public final RobotoTextView btnSendFeedback;
    @NonNull
    public final ConstraintLayout secFeedback;

    /**
     * Field order here differs from the lookup order in bind. Only the constructor parameter list
     * and the argument list at the end of bind must stay in the same order.
     */
    @NonNull
    public final ConstraintLayout secBackup;

    @NonNull
    public final RobotoTextView btnClearImageCache;

    @NonNull
    public final RobotoTextView tvClearCacheInfo;
    @NonNull
    public final RobotoTextView btnRestore;

    @NonNull
    public final RobotoTextView tvBackup;
    @NonNull
    public final SwitchCompat rbBackup;

    @NonNull
    public final RobotoTextView tvBackupTitle;

    /**
     * progressLayout and progressBar are separate lookups from the same root, so bind does not
     * depend on whether the bar sits inside progressLayout in the layout file.
     */
    @NonNull
    public final ConstraintLayout progressLayout;
    @NonNull
    public final ProgressBar progressBar;
    /**
     * Found by the same recursive id search from the root as every other child, so how deeply it
     * is nested in the layout does not matter to bind.
     */
    @NonNull
    public final ScrollView scroll;

    @NonNull
    public final RobotoTextView tvContentTitle;

    @NonNull
    public final RobotoTextView tvMeltelorUserTitle;
    @NonNull
    public final RobotoTextView tvMeltelorUserDetails;
    @NonNull
    public final RobotoTextView btnMeltelorUserAction;

    @NonNull
    public final ConstraintLayout secMeltelorUser;

    @NonNull
    public final RobotoTextView tvInstagramTitle;
    @NonNull
    public final RobotoTextView tvInstagramDirectSharingInfo;
    @NonNull
    public final SwitchCompat rbInstagramDirectSharing;
    /**
     * rbMarkPublishedAsk and rbMarkPublishedDefault are two independent SwitchCompat references.
     * Nothing in this class links their states, so any rule between them has to be enforced by the
     * caller.
     */
    @NonNull
    public final RobotoTextView tvMarkPublishedAbout;
    @NonNull
    public final SwitchCompat rbMarkPublishedAsk;
    @NonNull
    public final SwitchCompat rbMarkPublishedDefault;

    @NonNull
    public final ConstraintLayout secInstagram;

    @NonNull
    public final RobotoTextView tvAccountsTitle;
    @NonNull
    public final RobotoTextView btnManagerAccounts;

    @NonNull
    public final ConstraintLayout secAccounts;

    /**
     * Private, so within this class bind is the only way a binding is created, and every argument
     * has passed its null check first. The parameters are positional and many share a type, so
     * swapping two RobotoTextView arguments in the call from bind would still compile and would
     * bind the wrong fields. When adding or removing a view, change this list, the field, the
     * lookup and the call together.
     */
    private SettingsBinding(
            @NonNull ConstraintLayout root,
            @NonNull RobotoTextView btnConsumeAdsFree,
            @NonNull RobotoTextView tvCurrentSubscription,
            @NonNull RobotoTextView tvCurrentSubscriptionValue,
            @NonNull RobotoTextView btnRestorePurchases,
            @NonNull RobotoTextView tvPurchasesTitle,
            @NonNull ConstraintLayout secPurchases,
            @NonNull RobotoTextView tvDecryptAESTitle,
            @NonNull EditText etDecrypt,
            @NonNull RobotoTextView tvDecrypted,
            @NonNull ConstraintLayout secAES,
            @NonNull RobotoTextView tvPersonalDataTitle,
            @NonNull RobotoTextView tvPersonalData,
            @NonNull SwitchCompat rbPersonalData,
            @NonNull ConstraintLayout secPersonalData,
            @NonNull RobotoTextView tvSignatureInCaptionTitle,
            @NonNull SwitchCompat rbSignatureInCaption,
            @NonNull RobotoTextView btnCorruptMediaLinks,
            @NonNull RobotoTextView btnDebugChangePreferences,
            @NonNull RobotoTextView tvMonetizationTitle,
            @NonNull RobotoTextView tvDebugPremiumTitle,
            @NonNull SwitchCompat rbDebugPlanPremium,
            @NonNull ConstraintLayout secDebug,
            @NonNull RobotoTextView tvMediaDebugTitle,
            @NonNull RobotoTextView tvMediaTitle,
            @NonNull RobotoTextView tvMediaQualityInfo,
            @NonNull SwitchCompat rbMediaQuality,
            @NonNull ConstraintLayout secMedia,
            @NonNull RobotoTextView tvNewDesignTitle,
            @NonNull SwitchCompat rbFeedActionsUI,
            @NonNull RobotoTextView tvFeedActionsUI,
            @NonNull ConstraintLayout secUI,
            @NonNull RobotoTextView tvAppVersion,
            @NonNull RobotoTextView tvFeedbackTitle,
            @NonNull RobotoTextView btnSendFeedback,
            @NonNull ConstraintLayout secFeedback,
            @NonNull ConstraintLayout secBackup,
            @NonNull RobotoTextView btnClearImageCache,
            @NonNull RobotoTextView tvClearCacheInfo,
            @NonNull RobotoTextView btnRestore,
            @NonNull RobotoTextView tvBackup,
            @NonNull SwitchCompat rbBackup,
            @NonNull RobotoTextView tvBackupTitle,
            @NonNull ConstraintLayout progressLayout,
            @NonNull ProgressBar progressBar,
            @NonNull ScrollView scroll,
            @NonNull RobotoTextView tvContentTitle,
            @NonNull RobotoTextView tvMeltelorUserTitle,
            @NonNull RobotoTextView tvMeltelorUserDetails,
            @NonNull RobotoTextView btnMeltelorUserAction,
            @NonNull ConstraintLayout secMeltelorUser,
            @NonNull RobotoTextView tvInstagramTitle,
            @NonNull RobotoTextView tvInstagramDirectSharingInfo,
            @NonNull SwitchCompat rbInstagramDirectSharing,
            @NonNull RobotoTextView tvMarkPublishedAbout,
            @NonNull SwitchCompat rbMarkPublishedAsk,
            @NonNull SwitchCompat rbMarkPublishedDefault,
            @NonNull ConstraintLayout secInstagram,
            @NonNull RobotoTextView tvAccountsTitle,
            @NonNull RobotoTextView btnManagerAccounts,
            @NonNull ConstraintLayout secAccounts) {
        // Assignments only, in parameter order. No view is touched or configured here, so creating
        // the binding has no visible effect on the screen.
        this.root = root;
        this.btnConsumeAdsFree = btnConsumeAdsFree;
        this.tvCurrentSubscription = tvCurrentSubscription;
        this.tvCurrentSubscriptionValue = tvCurrentSubscriptionValue;
        this.btnRestorePurchases = btnRestorePurchases;
        this.tvPurchasesTitle = tvPurchasesTitle;
        this.secPurchases = secPurchases;
        this.tvDecryptAESTitle = tvDecryptAESTitle;
        this.etDecrypt = etDecrypt;
        this.tvDecrypted = tvDecrypted;
        this.secAES = secAES;
        this.tvPersonalDataTitle = tvPersonalDataTitle;
        this.tvPersonalData = tvPersonalData;
        this.rbPersonalData = rbPersonalData;
        this.secPersonalData = secPersonalData;
        this.tvSignatureInCaptionTitle = tvSignatureInCaptionTitle;
        this.rbSignatureInCaption = rbSignatureInCaption;
        this.btnCorruptMediaLinks = btnCorruptMediaLinks;
        this.btnDebugChangePreferences = btnDebugChangePreferences;
        this.tvMonetizationTitle = tvMonetizationTitle;
        this.tvDebugPremiumTitle = tvDebugPremiumTitle;
        this.rbDebugPlanPremium = rbDebugPlanPremium;
        this.secDebug = secDebug;
        this.tvMediaDebugTitle = tvMediaDebugTitle;
        this.tvMediaTitle = tvMediaTitle;
        this.tvMediaQualityInfo = tvMediaQualityInfo;
        this.rbMediaQuality = rbMediaQuality;
        this.secMedia = secMedia;
        this.tvNewDesignTitle = tvNewDesignTitle;
        this.rbFeedActionsUI = rbFeedActionsUI;
        this.tvFeedActionsUI = tvFeedActionsUI;
        this.secUI = secUI;
        this.tvAppVersion = tvAppVersion;
        this.tvFeedbackTitle = tvFeedbackTitle;
        this.btnSendFeedback = btnSendFeedback;
        this.secFeedback = secFeedback;
        this.secBackup = secBackup;
        this.btnClearImageCache = btnClearImageCache;
        this.tvClearCacheInfo = tvClearCacheInfo;
        this.btnRestore = btnRestore;
        this.tvBackup = tvBackup;
        this.rbBackup = rbBackup;
        this.tvBackupTitle = tvBackupTitle;
        this.progressLayout = progressLayout;
        this.progressBar = progressBar;
        this.scroll = scroll;
        this.tvContentTitle = tvContentTitle;
        this.tvMeltelorUserTitle = tvMeltelorUserTitle;
        this.tvMeltelorUserDetails = tvMeltelorUserDetails;
        this.btnMeltelorUserAction = btnMeltelorUserAction;
        this.secMeltelorUser = secMeltelorUser;
        this.tvInstagramTitle = tvInstagramTitle;
        this.tvInstagramDirectSharingInfo = tvInstagramDirectSharingInfo;
        this.rbInstagramDirectSharing = rbInstagramDirectSharing;
        this.tvMarkPublishedAbout = tvMarkPublishedAbout;
        this.rbMarkPublishedAsk = rbMarkPublishedAsk;
        this.rbMarkPublishedDefault = rbMarkPublishedDefault;
        this.secInstagram = secInstagram;
        this.tvAccountsTitle = tvAccountsTitle;
        this.btnManagerAccounts = btnManagerAccounts;
        this.secAccounts = secAccounts;
    }

    /**
     * Returns the same view that was passed to bind, typed as ConstraintLayout, so callers can use
     * layout-specific methods on it without casting again.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Builds a binding from an already inflated view by resolving each required child id in turn.
     * The view must be the layout's root: children are searched below it, and it is cast to
     * ConstraintLayout at the end. A ViewGroup of another type therefore throws ClassCastException
     * only after every lookup has succeeded. The lookups are all-or-nothing: the first id that
     * yields null aborts with the exception from missingId, and no partial binding is returned.
     * For example, if a layout variant lacked R.id.scroll, every lookup before it would succeed
     * and the call would then throw, naming that id.
     */
    @NonNull
    public static SettingsBinding bind(@NonNull View view) {
        // One variable is reused for every lookup, so at each throw it still holds the id that
        // just failed, which missingId then turns into a readable name.
        int id;
        id = R.id.btnClearImageCache;
        // findChildViewById searches the root's descendants and returns null when no view has this
        // id. Its return type is inferred from the variable, so a view of the wrong class under
        // this id fails with ClassCastException on this assignment and never reaches the null
        // check.
        RobotoTextView btnClearImageCache = ViewBindings.findChildViewById(view, id);
        // The throw, not a fallback value, is what backs the @NonNull fields: execution reaches
        // the constructor only if every check like this one passes.
        if (btnClearImageCache == null) {
            throw missingId(view, id);
        }
        id = R.id.btnConsumeAdsFree;
        RobotoTextView btnConsumeAdsFree = ViewBindings.findChildViewById(view, id);
        if (btnConsumeAdsFree == null) {
            throw missingId(view, id);
        }
        id = R.id.btnCorruptMediaLinks;
        RobotoTextView btnCorruptMediaLinks = ViewBindings.findChildViewById(view, id);
        if (btnCorruptMediaLinks == null) {
            throw missingId(view, id);
        }
        id = R.id.btnDebugChangePreferences;
        RobotoTextView btnDebugChangePreferences = ViewBindings.findChildViewById(view, id);
        if (btnDebugChangePreferences == null) {
            throw missingId(view, id);
        }
        // btnMeltelorUserAction is checked before btnManagerAccounts. When several ids are
        // missing, the one reported depends on this sequence, not on alphabetical order.
        id = R.id.btnMeltelorUserAction;
        RobotoTextView btnMeltelorUserAction = ViewBindings.findChildViewById(view, id);
        if (btnMeltelorUserAction == null) {
            throw missingId(view, id);
        }
        id = R.id.btnManagerAccounts;
        RobotoTextView btnManagerAccounts = ViewBindings.findChildViewById(view, id);
        if (btnManagerAccounts == null) {
            throw missingId(view, id);
        }
        id = R.id.btnRestore;
        RobotoTextView btnRestore = ViewBindings.findChildViewById(view, id);
        if (btnRestore == null) {
            throw missingId(view, id);
        }
        id = R.id.btnRestorePurchases;
        RobotoTextView btnRestorePurchases = ViewBindings.findChildViewById(view, id);
        if (btnRestorePurchases == null) {
            throw missingId(view, id);
        }
        id = R.id.btnSendFeedback;
        RobotoTextView btnSendFeedback = ViewBindings.findChildViewById(view, id);
        if (btnSendFeedback == null) {
            throw missingId(view, id);
        }
        // EditText here, and ProgressBar, ScrollView, SwitchCompat and ConstraintLayout below,
        // follow the same find-then-check pattern; only the inferred type of the lookup changes.
        id = R.id.etDecrypt;
        EditText etDecrypt = ViewBindings.findChildViewById(view, id);
        if (etDecrypt == null) {
            throw missingId(view, id);
        }
        id = R.id.progressBar;
        ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
        if (progressBar == null) {
            throw missingId(view, id);
        }
        id = R.id.progressLayout;
        ConstraintLayout progressLayout = ViewBindings.findChildViewById(view, id);
        if (progressLayout == null) {
            throw missingId(view, id);
        }
        // If the root is not a ViewGroup at all, findChildViewById has no children to search. The
        // very first lookup then returns null and the error names R.id.btnClearImageCache, even
        // though the real cause is the wrong root.
        id = R.id.rbBackup;
        SwitchCompat rbBackup = ViewBindings.findChildViewById(view, id);
        if (rbBackup == null) {
            throw missingId(view, id);
        }
        id = R.id.rbDebugPlanPremium;
        SwitchCompat rbDebugPlanPremium = ViewBindings.findChildViewById(view, id);
        if (rbDebugPlanPremium == null) {
            throw missingId(view, id);
        }
        id = R.id.rbFeedActionsUI;
        SwitchCompat rbFeedActionsUI = ViewBindings.findChildViewById(view, id);
        if (rbFeedActionsUI == null) {
            throw missingId(view, id);
        }
        id = R.id.rbInstagramDirectSharing;
        SwitchCompat rbInstagramDirectSharing = ViewBindings.findChildViewById(view, id);
        if (rbInstagramDirectSharing == null) {
            throw missingId(view, id);
        }
        id = R.id.rbMarkPublishedAsk;
        SwitchCompat rbMarkPublishedAsk = ViewBindings.findChildViewById(view, id);
        if (rbMarkPublishedAsk == null) {
            throw missingId(view, id);
        }
        id = R.id.rbMarkPublishedDefault;
        SwitchCompat rbMarkPublishedDefault = ViewBindings.findChildViewById(view, id);
        if (rbMarkPublishedDefault == null) {
            throw missingId(view, id);
        }
        id = R.id.rbMediaQuality;
        SwitchCompat rbMediaQuality = ViewBindings.findChildViewById(view, id);
        if (rbMediaQuality == null) {
            throw missingId(view, id);
        }
        id = R.id.rbPersonalData;
        SwitchCompat rbPersonalData = ViewBindings.findChildViewById(view, id);
        if (rbPersonalData == null) {
            throw missingId(view, id);
        }
        id = R.id.rbSignatureInCaption;
        SwitchCompat rbSignatureInCaption = ViewBindings.findChildViewById(view, id);
        if (rbSignatureInCaption == null) {
            throw missingId(view, id);
        }
        // The order of lookups only decides which missing id is reported first when several are
        // absent. When all succeed, the finished binding is the same whatever the order.
        id = R.id.scroll;
        ScrollView scroll = ViewBindings.findChildViewById(view, id);
        if (scroll == null) {
            throw missingId(view, id);
        }
        id = R.id.secAES;
        ConstraintLayout secAES = ViewBindings.findChildViewById(view, id);
        if (secAES == null) {
            throw missingId(view, id);
        }
        id = R.id.secAccounts;
        ConstraintLayout secAccounts = ViewBindings.findChildViewById(view, id);
        if (secAccounts == null) {
            throw missingId(view, id);
        }
        id = R.id.secBackup;
        ConstraintLayout secBackup = ViewBindings.findChildViewById(view, id);
        if (secBackup == null) {
            throw missingId(view, id);
        }
        id = R.id.secDebug;
        ConstraintLayout secDebug = ViewBindings.findChildViewById(view, id);
        if (secDebug == null) {
            throw missingId(view, id);
        }
        id = R.id.secFeedback;
        ConstraintLayout secFeedback = ViewBindings.findChildViewById(view, id);
        if (secFeedback == null) {
            throw missingId(view, id);
        }
        id = R.id.secMeltelorUser;
        ConstraintLayout secMeltelorUser = ViewBindings.findChildViewById(view, id);
        if (secMeltelorUser == null) {
            throw missingId(view, id);
        }
        id = R.id.secInstagram;
        ConstraintLayout secInstagram = ViewBindings.findChildViewById(view, id);
        if (secInstagram == null) {
            throw missingId(view, id);
        }
        id = R.id.secMedia;
        ConstraintLayout secMedia = ViewBindings.findChildViewById(view, id);
        if (secMedia == null) {
            throw missingId(view, id);
        }
        id = R.id.secPersonalData;
        ConstraintLayout secPersonalData = ViewBindings.findChildViewById(view, id);
        if (secPersonalData == null) {
            throw missingId(view, id);
        }
        id = R.id.secPurchases;
        ConstraintLayout secPurchases = ViewBindings.findChildViewById(view, id);
        if (secPurchases == null) {
            throw missingId(view, id);
        }
        id = R.id.secUI;
        ConstraintLayout secUI = ViewBindings.findChildViewById(view, id);
        if (secUI == null) {
            throw missingId(view, id);
        }
        // No lookup uses a value from an earlier one, so a lookup can be moved or removed,
        // together with its field and constructor parameter, without touching the others.
        id = R.id.tvAccountsTitle;
        RobotoTextView tvAccountsTitle = ViewBindings.findChildViewById(view, id);
        if (tvAccountsTitle == null) {
            throw missingId(view, id);
        }
        id = R.id.tvAppVersion;
        RobotoTextView tvAppVersion = ViewBindings.findChildViewById(view, id);
        if (tvAppVersion == null) {
            throw missingId(view, id);
        }
        id = R.id.tvBackup;
        RobotoTextView tvBackup = ViewBindings.findChildViewById(view, id);
        if (tvBackup == null) {
            throw missingId(view, id);
        }
        id = R.id.tvBackupTitle;
        RobotoTextView tvBackupTitle = ViewBindings.findChildViewById(view, id);
        if (tvBackupTitle == null) {
            throw missingId(view, id);
        }
        id = R.id.tvClearCacheInfo;
        RobotoTextView tvClearCacheInfo = ViewBindings.findChildViewById(view, id);
        if (tvClearCacheInfo == null) {
            throw missingId(view, id);
        }
        id = R.id.tvContentTitle;
        RobotoTextView tvContentTitle = ViewBindings.findChildViewById(view, id);
        if (tvContentTitle == null) {
            throw missingId(view, id);
        }
        id = R.id.tvCurrentSubscription;
        RobotoTextView tvCurrentSubscription = ViewBindings.findChildViewById(view, id);
        if (tvCurrentSubscription == null) {
            throw missingId(view, id);
        }
        // tvCurrentSubscription and tvCurrentSubscriptionValue are distinct ids with separate
        // checks. A layout that supplied only one of them would still fail binding on the other.
        id = R.id.tvCurrentSubscriptionValue;
        RobotoTextView tvCurrentSubscriptionValue = ViewBindings.findChildViewById(view, id);
        if (tvCurrentSubscriptionValue == null) {
            throw missingId(view, id);
        }
        id = R.id.tvDebugPremiumTitle;
        RobotoTextView tvDebugPremiumTitle = ViewBindings.findChildViewById(view, id);
        if (tvDebugPremiumTitle == null) {
            throw missingId(view, id);
        }
        id = R.id.tvDecryptAESTitle;
        RobotoTextView tvDecryptAESTitle = ViewBindings.findChildViewById(view, id);
        if (tvDecryptAESTitle == null) {
            throw missingId(view, id);
        }
        id = R.id.tvDecrypted;
        RobotoTextView tvDecrypted = ViewBindings.findChildViewById(view, id);
        if (tvDecrypted == null) {
            throw missingId(view, id);
        }
        id = R.id.tvFeedActionsUI;
        RobotoTextView tvFeedActionsUI = ViewBindings.findChildViewById(view, id);
        if (tvFeedActionsUI == null) {
            throw missingId(view, id);
        }
        id = R.id.tvFeedbackTitle;
        RobotoTextView tvFeedbackTitle = ViewBindings.findChildViewById(view, id);
        if (tvFeedbackTitle == null) {
            throw missingId(view, id);
        }
        id = R.id.tvMeltelorUserDetails;
        RobotoTextView tvMeltelorUserDetails = ViewBindings.findChildViewById(view, id);
        if (tvMeltelorUserDetails == null) {
            throw missingId(view, id);
        }
        id = R.id.tvMeltelorUserTitle;
        RobotoTextView tvMeltelorUserTitle = ViewBindings.findChildViewById(view, id);
        if (tvMeltelorUserTitle == null) {
            throw missingId(view, id);
        }
        id = R.id.tvInstagramDirectSharingInfo;
        RobotoTextView tvInstagramDirectSharingInfo = ViewBindings.findChildViewById(view, id);
        if (tvInstagramDirectSharingInfo == null) {
            throw missingId(view, id);
        }
        id = R.id.tvInstagramTitle;
        RobotoTextView tvInstagramTitle = ViewBindings.findChildViewById(view, id);
        if (tvInstagramTitle == null) {
            throw missingId(view, id);
        }
        id = R.id.tvMarkPublishedAbout;
        RobotoTextView tvMarkPublishedAbout = ViewBindings.findChildViewById(view, id);
        if (tvMarkPublishedAbout == null) {
            throw missingId(view, id);
        }
        id = R.id.tvMediaDebugTitle;
        RobotoTextView tvMediaDebugTitle = ViewBindings.findChildViewById(view, id);
        if (tvMediaDebugTitle == null) {
            throw missingId(view, id);
        }
        id = R.id.tvMediaQualityInfo;
        RobotoTextView tvMediaQualityInfo = ViewBindings.findChildViewById(view, id);
        if (tvMediaQualityInfo == null) {
            throw missingId(view, id);
        }
        id = R.id.tvMediaTitle;
        RobotoTextView tvMediaTitle = ViewBindings.findChildViewById(view, id);
        if (tvMediaTitle == null) {
            throw missingId(view, id);
        }
        id = R.id.tvMonetizationTitle;
        RobotoTextView tvMonetizationTitle = ViewBindings.findChildViewById(view, id);
        if (tvMonetizationTitle == null) {
            throw missingId(view, id);
        }
        id = R.id.tvNewDesignTitle;
        RobotoTextView tvNewDesignTitle = ViewBindings.findChildViewById(view, id);
        if (tvNewDesignTitle == null) {
            throw missingId(view, id);
        }
        id = R.id.tvPersonalData;
        RobotoTextView tvPersonalData = ViewBindings.findChildViewById(view, id);
        if (tvPersonalData == null) {
            throw missingId(view, id);
        }
        id = R.id.tvPersonalDataTitle;
        RobotoTextView tvPersonalDataTitle = ViewBindings.findChildViewById(view, id);
        if (tvPersonalDataTitle == null) {
            throw missingId(view, id);
        }
        id = R.id.tvPurchasesTitle;
        RobotoTextView tvPurchasesTitle = ViewBindings.findChildViewById(view, id);
        if (tvPurchasesTitle == null) {
            throw missingId(view, id);
        }
        // Last check; once past it, all 60 children are known to be non-null.
        id = R.id.tvSignatureInCaptionTitle;
        RobotoTextView tvSignatureInCaptionTitle = ViewBindings.findChildViewById(view, id);
        if (tvSignatureInCaptionTitle == null) {
            throw missingId(view, id);
        }

        // The root cast is checked only at runtime: a root of another ViewGroup type passes every
        // child lookup above and fails here with ClassCastException. Arguments must follow the
        // constructor's parameter order exactly, which is not the order of the lookups above.
        return new SettingsBinding((ConstraintLayout) view, btnConsumeAdsFree, tvCurrentSubscription,
                tvCurrentSubscriptionValue, btnRestorePurchases, tvPurchasesTitle, secPurchases,
                tvDecryptAESTitle, etDecrypt, tvDecrypted, secAES, tvPersonalDataTitle, tvPersonalData,
                rbPersonalData, secPersonalData, tvSignatureInCaptionTitle, rbSignatureInCaption,
                btnCorruptMediaLinks, btnDebugChangePreferences, tvMonetizationTitle,
                tvDebugPremiumTitle, rbDebugPlanPremium, secDebug, tvMediaDebugTitle, tvMediaTitle,
                tvMediaQualityInfo, rbMediaQuality, secMedia, tvNewDesignTitle, rbFeedActionsUI,
                tvFeedActionsUI, secUI, tvAppVersion, tvFeedbackTitle, btnSendFeedback, secFeedback,
                secBackup, btnClearImageCache, tvClearCacheInfo, btnRestore, tvBackup, rbBackup,
                tvBackupTitle, progressLayout, progressBar, scroll, tvContentTitle, tvMeltelorUserTitle,
                tvMeltelorUserDetails, btnMeltelorUserAction, secMeltelorUser, tvInstagramTitle,
                tvInstagramDirectSharingInfo, rbInstagramDirectSharing, tvMarkPublishedAbout,
                rbMarkPublishedAsk, rbMarkPublishedDefault, secInstagram, tvAccountsTitle,
                btnManagerAccounts, secAccounts);
    }

    /**
     * Builds the exception but does not throw it, so callers can write throw missingId(...) and
     * the compiler sees that branch end. getResourceName turns the int id into its full
     * package:type/entry name. For an id the view's Resources do not know, it throws
     * Resources.NotFoundException instead, which would replace the intended message.
     */
    private static NullPointerException missingId(@NonNull View view, int id) {
        // Uses the bound view's own Resources, so the name is resolved against the same resource
        // tables the layout was inflated from.
        String name = view.getResources().getResourceName(id);
        // The failure surfaces as a NullPointerException, but its message carries the resolved id
        // name, which points straight at the layout entry that is absent or misnamed.
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
