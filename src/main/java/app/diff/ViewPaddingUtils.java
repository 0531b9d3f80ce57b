package app.diff;

import android.view.View;

/** Padding in dp. */
public final class ViewPaddingUtils {
    private ViewPaddingUtils() {}

    /** Sets the same padding of {@code dp} density-independent pixels on all four sides. */
    public static void applyPadding(View view, int dp) {
        int px = Math.round(dp * view.getResources().getDisplayMetrics().density);
        view.setPadding(px, px, px, px);
    }
}
