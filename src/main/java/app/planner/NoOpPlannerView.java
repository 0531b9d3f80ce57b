package app.planner;

import android.widget.ImageView;

import io.meltelor.model.Post;

/**
 * Set by dispose so that view calls after it do nothing.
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
