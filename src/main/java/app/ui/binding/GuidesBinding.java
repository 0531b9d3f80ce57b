/*
 * Binds a ConstraintLayout root holding a RecyclerView and three included sub-layouts, each
 * wrapped in its own binding class: SearchBarBinding, ToolbarBinding and ProgressBinding. bind
 * finds the four children by id in order and fails with the name of the first one missing. If all
 * are found, it hands the results to the private constructor.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import app.ui.common.ProgressBinding;

public final class GuidesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvGuides;

  @NonNull
  public final SearchBarBinding search;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final ProgressBinding viewProgress;

  private GuidesBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvGuides,
      @NonNull SearchBarBinding search, @NonNull ToolbarBinding toolbar,
      @NonNull ProgressBinding viewProgress) {
    this.rootView = rootView;
    this.rvGuides = rvGuides;
    this.search = search;
    this.toolbar = toolbar;
    this.viewProgress = viewProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidesBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.rvGuides;
      // rvGuides is matched among rootView's descendants only. A view with this id that is not a
      // RecyclerView fails the generic cast.
      RecyclerView rvGuides = ViewBindings.findChildViewById(rootView, id);
      if (rvGuides == null) {
        break missingId;
      }

      id = R.id.search;
      View search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }
      // The nested binding is built before the next lookup, so an exception from
      // SearchBarBinding.bind surfaces even if toolbar or viewProgress is also missing.
      SearchBarBinding binding_search = SearchBarBinding.bind(search);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.viewProgress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      ProgressBinding binding_viewProgress = ProgressBinding.bind(viewProgress);

      // Every lookup has succeeded here. The cast of rootView is the last check and fails with
      // ClassCastException if the root is not a ConstraintLayout.
      return new GuidesBinding((ConstraintLayout) rootView, rvGuides, binding_search, binding_toolbar,
          binding_viewProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
