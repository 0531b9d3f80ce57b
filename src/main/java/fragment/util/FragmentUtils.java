package fragment.util;

import androidx.annotation.NonNull;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtils {

    /**
     * False after destruction or once state is saved, when a plain commit() would throw.
     */
    public static boolean isSafeToCommit(@NonNull FragmentManager fm) {
        return !fm.isDestroyed() && !fm.isStateSaved();
    }

    /**
     * True the first time it is asked for a fragment instance, false for one the framework
     * re-created (its arguments, saved with it, already carry the mark).
     */
    public static boolean isNewInstance(@NonNull Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            if (fragment.isStateSaved()) {
                return true;
            }
            args = new Bundle();
            fragment.setArguments(args);
        }
        if (args.getBoolean("fragment_utils_created", false)) {
            return false;
        }
        args.putBoolean("fragment_utils_created", true);
        return true;
    }
}
