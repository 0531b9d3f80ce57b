/*
 * Reports when this dialog pauses and resumes to the shared ScreenTracker, keyed by the runtime
 * class's simple name, so each subclass reports under its own name.
 */
package io.meltelor.fragments;

import androidx.fragment.app.DialogFragment;

import app.log3.ScreenTracker;

public class SyncDialogFragment extends DialogFragment {

    @Override
    public void onPause() {
        // The tracker is told before the superclass pauses, and on resume only after the
        // superclass resumes.
        ScreenTracker.getInstance().onPause(this.getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.getInstance().onResume(this.getClass().getSimpleName());
    }
}
