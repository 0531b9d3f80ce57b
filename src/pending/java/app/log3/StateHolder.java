package app.log3;

import ij.d_2;

public class StateHolder {
    private static volatile StateHolder instance;
    private final d_2<Long> events;

    /**
     * Double-checked locking. The volatile field makes the unlocked first check see a fully built
     * instance.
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
        events = d_2.N0();
    }
}
