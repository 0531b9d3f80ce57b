package app.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import events.BusEvent;
import events.EventBus;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import trackerprefs.ActivityPreferences;

/**
 * A session lasts while at least one activity is started. Each one gets the next session id; when it
 * ends, its time is added to the time spent in the app.
 */
public class ResultTracker {
    private final ActivityPreferences preferences;
    private final BehaviorSubject<Session> sessions = BehaviorSubject.create();
    private int startedActivities;

    public ResultTracker(@NonNull ActivityPreferences preferences, @NonNull EventBus bus) {
        this.preferences = preferences;
        bus.events().subscribe(this::onEvent);
    }

    private void onEvent(BusEvent event) {
        if (event.type == EventBus.STARTED && startedActivities++ == 0) {
            sessions.onNext(Session.open(preferences.nextSessionId(), System.currentTimeMillis()));
        } else if (event.type == EventBus.STOPPED && startedActivities > 0 && --startedActivities == 0) {
            Session session = sessions.getValue();
            if (session != null) {
                session.setState(0);
                preferences.addElapsedMillis(session.getElapsedMillis());
                sessions.onNext(session);
            }
        }
    }

    /**
     * The current session first, then each session start and end.
     */
    public Observable<Session> observeSessions() {
        return sessions;
    }

    @Nullable
    public Session getCurrentSession() {
        return sessions.getValue();
    }
}
