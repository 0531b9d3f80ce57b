package app.planner;

import android.widget.ImageView;

import io.meltelor.model.Post;

/**
 * Set by resetView so that view calls after a reset do nothing.
 */
public class NoOpPlannerView implements PlannerView {

    @Override
    public void openPostDetails(ImageView imageView, Post post) {
        // do nothing
    }

    @Override
    public void showMessage(String message) {
        // do nothing
    }

    @Override
    public void showError(String message) {
        // do nothing
    }
}
