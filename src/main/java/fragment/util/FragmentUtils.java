package fragment.util;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

public class FragmentUtils {

    /**
     * False after destruction or once state is saved, when a plain commit() would throw.
     */
    public static boolean isSafeToCommit(@NonNull FragmentManager fm) {
        return !fm.isDestroyed() && !fm.isStateSaved();
    }
}
