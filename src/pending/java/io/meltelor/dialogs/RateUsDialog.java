/*
 * Shows a rate prompt whose display is gated by static state shared by all instances.
 * scheduleIfEligible checks install age, session spacing, whether the prompt already showed this
 * session, whether it is on screen, and whether the app is rated. Each time it declines, it
 * releases the SyncDialogFragment pending entry for this class's name. When every check passes, it
 * passes showIfAllowed to the w.N chain with the delay. onResume records the shown session and
 * marks the dialog visible, onPause clears that mark, and each button stores the choice and
 * dismisses.
 */
package io.meltelor.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import f.a.c0.b.a;
import f.a.w;

import io.meltelor.R;
import io.meltelor.databinding.RateUsBinding;
import io.meltelor.fragments.SyncDialogFragment;
import io.meltelor.logging.Logger;
import io.meltelor.settings.AppSettings;
import io.meltelor.utils.StoreLauncher;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class RateUsDialog extends SyncDialogFragment implements View.OnClickListener {
    private static final String TAG = RateUsDialog.class.getSimpleName();
    /**
     * True while a dialog is resumed; it is checked both before scheduling and again before
     * showing.
     */
    private static AtomicBoolean dialogShown = new AtomicBoolean(false);
    /**
     * Set by each scheduling attempt that gets past the activity checks, and cleared once a dialog
     * resumes.
     */
    private static AtomicBoolean promptRequested = new AtomicBoolean(false);
    private static RateUsDialog instance;
    private RateUsBinding binding;

    private void postponeRating() {
        AppSettings.getInstance().postponeRate();
        Logger.debug(TAG, "RateUs.later");
    }

    private static void clearSyncState() {
        SyncDialogFragment.releasePending(RateUsDialog.class.getSimpleName());
    }

    /**
     * Returns early if the activity is finishing or destroyed; otherwise it marks the app rated,
     * which makes every later scheduleIfEligible call decline.
     */
    private void rateApp() {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }

        AppSettings.getInstance().setRated();
        StoreLauncher.openStore(getActivity());

        Logger.debug(TAG, "RateUs.rateUs");
    }

    /**
     * Runs after the delay, so it checks the activity and fragment manager again, since either may
     * have changed meanwhile; it also requires an AppCompatActivity and no visible dialog.
     */
    private static void showIfAllowed(FragmentActivity activity) {
        if (activity.isFinishing()) {
            return;
        }

        if (activity.isDestroyed()) {
            return;
        }

        if (!(activity instanceof AppCompatActivity)) {
            return;
        }

        final FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isDestroyed()) {
            return;
        }

        if (dialogShown.get()) {
            return;
        }

        instance = new RateUsDialog();
        instance.showSafely(fm, RateUsDialog.class.getSimpleName());
    }

    // Schedules the dialog after the delay only when enough usage time and sessions have passed
    public static boolean scheduleIfEligible(final FragmentActivity activity, int delay) {
        if (activity.isFinishing()) {
            return false;
        }

        if (activity.isDestroyed()) {
            return false;
        }

        promptRequested.set(true);

        // For example, an install 30 minutes old is under the 40-minute minimum and is declined.
        long minTimeBeforeShow = TimeUnit.MINUTES.toMillis(40);
        long timeFromInstall = AppSettings.getInstance().getTimeSinceInstall();
        if (timeFromInstall < minTimeBeforeShow) {
            clearSyncState();
            return false;
        }

        // Sessions since the prompt last showed: at session 12 with the last showing at 9 this
        // gives 3, which is declined if the interval is 5.
        int sessionsFromRate = AppSettings.getInstance().getSessionCount() - AppSettings.getInstance().getRateShownSession();
        if (sessionsFromRate < AppSettings.getInstance().getRateSessionInterval()) {
            Logger.debug(TAG, "RateUs on each " + AppSettings.getInstance().getRateSessionInterval() + " session. Ignore show on " + sessionsFromRate);
            clearSyncState();
            return false;
        }

        // Equal counts mean the prompt has already shown in this session.
        if (AppSettings.getInstance().getRateShownSession() == AppSettings.getInstance().getSessionCount()) {
            Logger.debug(TAG, "RateUs dialog was shown on this session. Ignore show");
            clearSyncState();
            return false;
        }

        if (dialogShown.get()) {
            Logger.debug(TAG, "RateUs dialog shown. Ignore show");
            clearSyncState();
            return false;
        }

        if (AppSettings.getInstance().isRated()) {
            Logger.debug(TAG, "RateUs already rated. Ignore show");
            clearSyncState();
            return false;
        }

        // The delay is in seconds. Returning true only means the show was handed on, since
        // showIfAllowed may still skip it.
        w.N(delay, TimeUnit.SECONDS)
                .C(a.a())
                .H((x) -> showIfAllowed(activity));

        return true;
    }

    /**
     * Close postpones just as Later does; only the log line differs.
     */
    private void dismissRating() {
        AppSettings.getInstance().postponeRate();
        Logger.debug(TAG, "RateUs.close");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                dismissRating();
                break;
            case R.id.btnLater:
                postponeRating();
                break;
            case R.id.btnRateUs:
                rateApp();
                break;
        }
        // Every click dismisses, whatever the choice, including ids not matched above.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CleanDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = RateUsBinding.inflate(inflater, null);

        binding.btnClose.setOnClickListener(this);
        binding.btnLater.setOnClickListener(this);
        binding.btnRateUs.setOnClickListener(this);

        return binding.getRoot();
    }

    @Override
    public void onPause() {
        // Clearing the mark here lets a later schedule show again once this dialog is no longer
        // resumed.
        dialogShown.set(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "RateUs show");
        dialogShown.set(true);
        promptRequested.set(false);
        // Recording the current session makes scheduleIfEligible decline for the rest of this
        // session and measure the next interval from here.
        AppSettings.getInstance().setRateShownSession(AppSettings.getInstance().getSessionCount());
    }
}
