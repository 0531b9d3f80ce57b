/*
 * Planner screen contract; the presenter asks it to open a tapped post's details.
 */
package app.planner;

import android.widget.ImageView;

import app.base.MvpView;

import io.meltelor.model.Post;

public interface PlannerView extends MvpView<PlannerPresenter> {

    void openPostDetails(ImageView imageView, Post post);
}
