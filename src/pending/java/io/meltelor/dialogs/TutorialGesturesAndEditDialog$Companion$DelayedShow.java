/*
 * Holds the activity passed to Companion.showWithDelay and, when accept runs, ignores its Long
 * argument and calls Companion.showFromDelay, which repeats every show check before creating the
 * dialog.
 */
package io.meltelor.dialogs;

import androidx.appcompat.app.AppCompatActivity;

import f.a.e0.f_2;

final class TutorialGesturesAndEditDialog$Companion$DelayedShow<T> implements f_2<Long> {

    final AppCompatActivity activity;

    TutorialGesturesAndEditDialog$Companion$DelayedShow(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Long it) {
        TutorialGesturesAndEditDialog.Companion.showFromDelay(TutorialGesturesAndEditDialog.companion, activity);
    }
}
