/*
 * Keeps the given MainActivity in a public final field and serves as a Listeners.ClickListener.
 */
package app.activity;

import io.meltelor.activities.MainActivity;

import consent.Listeners;

public final class ActivityCallback implements Listeners.ClickListener {

    public final MainActivity activity;

    public ActivityCallback(MainActivity activity) {
        this.activity = activity;
    }
}
