/*
 * Binds a category header layout: a ConstraintLayout root holding a title TextView, a "view all"
 * TextView and a LinearLayout. The bind method looks up the three children by id in order and
 * returns a populated binding, or throws naming the first child it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class CategoryHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnViewAll;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView tvCategoryTitle;

  private CategoryHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnViewAll,
      @NonNull LinearLayout container, @NonNull TextView tvCategoryTitle) {
    this.rootView = rootView;
    this.btnViewAll = btnViewAll;
    this.container = container;
    this.tvCategoryTitle = tvCategoryTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryHeaderBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so the error path below can report which id failed.
    int id;
    missingId: {
      id = R.id.btnViewAll;
      TextView btnViewAll = ViewBindings.findChildViewById(rootView, id);
      if (btnViewAll == null) {
        // The first missing child ends the search; lookups after it are never tried.
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tvCategoryTitle;
      TextView tvCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryTitle == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a ConstraintLayout fails only after all
      // three children have been found.
      return new CategoryHeaderBinding((ConstraintLayout) rootView, btnViewAll, container,
          tvCategoryTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so any binding a caller gets has every field
    // set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
