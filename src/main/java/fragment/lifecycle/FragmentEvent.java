/*
 * Immutable value pairing a fragment with one of the tracker's integer lifecycle codes; emit
 * builds one and pushes it straight to the observer, and toString prints the code's label from
 * FragmentLifecycleTracker.stateName.
 */
package fragment.lifecycle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.rxjava3.core.Observer;

public class FragmentEvent {

    @NonNull
    public final Fragment fragment;
    public final int state;

    private FragmentEvent(@NonNull Fragment fragment, int state) {
        this.fragment = fragment;
        this.state = state;
    }

    public static void emit(@NonNull Observer<FragmentEvent> e,
                            @NonNull Fragment f, int state) {
        e.onNext(new FragmentEvent(f, state));
    }

    @NonNull
    @Override
    public String toString() {
        return fragment.getClass().getSimpleName() + " : " + FragmentLifecycleTracker.stateName(state);
    }
}
