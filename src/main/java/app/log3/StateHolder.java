/*
 * Lazily creates a single StateHolder that owns a PublishSubject of Long events.
 */
package app.log3;

import io.reactivex.rxjava3.subjects.PublishSubject;

public class StateHolder {
    private static volatile StateHolder instance;
    private final PublishSubject<Long> events;

    /**
     * The volatile field lets the unlocked first check skip locking once the instance exists. The
     * second check under the lock stops two threads that both saw null from each creating one.
     */
    public static void ensureInstance() {
        if (instance != null) {
            return;
        }
        synchronized (StateHolder.class) {
            if (instance == null) {
                instance = new StateHolder();
            }
        }
    }

    private StateHolder() {
        events = PublishSubject.create();
    }
}
