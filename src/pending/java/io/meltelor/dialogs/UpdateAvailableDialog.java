/*
 * An update-available dialog with update, later and close buttons; each logs a DialogAnalytics
 * event and then dismisses. The static flags dialogShown and showRequested are shared across
 * instances. onResume sets dialogShown, clears showRequested and stores the current session in
 * AppSettings as the update dialog session; onPause clears dialogShown. showUpdateDialog refuses
 * while the dialog is on screen or if it was already shown this session. Otherwise, after the
 * delay, it checks those conditions again, plus whether a fragment already holds the tag, before
 * calling syncShow.
 */
package io.meltelor.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.syvania.core.util.activity.Activities;

import f.a.w;

import io.meltelor.R;
import io.meltelor.databinding.UpdateDialogBinding;
import io.meltelor.fragments.SyncDialogFragment;
import io.meltelor.logging.LogCategory;
import io.meltelor.logging.Logger;
import io.meltelor.logging.metrics.DialogAnalytics;
import io.meltelor.prefs.AppSettings;
import io.meltelor.utils.StoreLauncher;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateAvailableDialog extends SyncDialogFragment implements View.OnClickListener {

    private static AtomicBoolean dialogShown = new AtomicBoolean();
    private static AtomicBoolean showRequested = new AtomicBoolean();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CleanDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All three buttons share this fragment as their click listener, and onClick dispatches on
        // the view id.
        UpdateDialogBinding binding = UpdateDialogBinding.inflate(inflater, null);
        binding.tvTitle.setText(R.string.meltelor_update_available);
        binding.tvMessage.setText(R.string.great_news);
        binding.btnNegative.setText(R.string.later);
        binding.btnPositive.setText(R.string.update);
        binding.btnClose.setOnClickListener(this);
        binding.btnNegative.setOnClickListener(this);
        binding.btnPositive.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        // Each handled click runs its tracking or store step first and then falls through to
        // dismiss, so the store opens before the dialog closes.
        switch (v.getId()) {
            case R.id.btnPositive:
                openUpdateStore();
                break;

            case R.id.btnNegative:
                trackLater();
                break;

            case R.id.btnClose:
                trackClose();
                break;
        }

        dismiss();
    }

    @Override
    public void onPause() {
        // Cleared on pause so this flag no longer blocks later requests; the session check in
        // showUpdateDialog still blocks them for the rest of the session.
        dialogShown.set(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        dialogShown.set(true);
        showRequested.set(false);
        DialogAnalytics.trackShown();
        // The session is recorded only once the dialog reaches the screen, which is what makes the
        // per-session comparison in showUpdateDialog match afterwards.
        AppSettings.getInstance().setUpdateDialogSession(AppSettings.getInstance().getCurrentSession());
    }

    private void openUpdateStore() {
        DialogAnalytics.trackUpdate();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // A detached fragment has no activity, so only the analytics event is sent.
        if (activity == null) {
            return;
        }
        StoreLauncher.openStore(activity);
    }

    private void trackLater() {
        DialogAnalytics.trackDismiss("later");
    }

    private void trackClose() {
        DialogAnalytics.trackDismiss("close");
    }

    /**
     * Shows the update-available dialog after a one second delay.
     */
    public static void showUpdateDialog(@NonNull FragmentActivity activity) {
        // Dead activities are ignored before showRequested is touched.
        if (!Activities.isAlive(activity)) {
            return;
        }

        // Set before the checks, so it stays true when the request is skipped.
        showRequested.set(true);
        // Show the dialog at most once per session
        if (AppSettings.getInstance().getUpdateDialogSession() == AppSettings.getInstance().getCurrentSession()) {
            Logger.debug(LogCategory.APP, "UpdateAvailable dialog was shown on this session. Ignore show");
            skipWithTag();
            return;
        }

        if (dialogShown.get()) {
            Logger.debug(LogCategory.APP, "UpdateAvailable dialog shown. Ignore show");
            skipWithTag();
            return;
        }

        w.O(1, TimeUnit.SECONDS, f.a.c0.b.a.a())
                .y()
                .q(() -> {
                    // Two requests made within the same second both pass the early checks, so only
                    // these rechecks can stop the later one.
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    // Double check on dialog show after delay
                    if (dialogShown.get()
                            || AppSettings.getInstance().getUpdateDialogSession() == AppSettings.getInstance().getCurrentSession()
                            || supportFragmentManager.findFragmentByTag(UpdateAvailableDialog.class.getSimpleName()) != null) {
                        return;
                    }
                    // Reached only when no dialog is resumed, this session has not shown one, and
                    // no fragment holds the tag.
                    UpdateAvailableDialog updateDialog = new UpdateAvailableDialog();
                    updateDialog.syncShow(supportFragmentManager, UpdateAvailableDialog.class.getSimpleName());
                })
                .r(e -> Logger.error(LogCategory.APP, "Error on update dialog show"))
                .E();
    }

    /**
     * Reports the skip under the same simple-name tag that syncShow uses, so both paths name the
     * dialog the same way.
     */
    private static void skipWithTag() {
        SyncDialogFragment.skipShow(UpdateAvailableDialog.class.getSimpleName());
    }
}
