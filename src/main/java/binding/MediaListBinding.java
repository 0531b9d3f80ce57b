/*
 * Binds a screen rooted at a ConstraintLayout holding a content RecyclerView, a blocking-progress
 * layout and two included layouts, the toolbar and viewProgressRoot. Plain children are stored as
 * found. Each include is first null-checked and then wrapped by its own binding's bind, so those
 * fields hold nested bindings rather than views. A missing child ends bind with a
 * NullPointerException naming its id.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;
import app.ui.binding.ToolbarBinding;

public final class MediaListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  /**
   * A nested binding, not a View; the toolbar's own views are reached through it.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final ConstraintLayout viewBlockingProgress;

  @NonNull
  public final ProgressOverlayBinding viewProgressRoot;

  private MediaListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvContent,
      @NonNull ToolbarBinding toolbar, @NonNull ConstraintLayout viewBlockingProgress,
      @NonNull ProgressOverlayBinding viewProgressRoot) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.toolbar = toolbar;
    this.viewBlockingProgress = viewBlockingProgress;
    this.viewProgressRoot = viewProgressRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs before viewBlockingProgress is looked up, so any exception from ToolbarBinding.bind
      // escapes bind directly instead of going through the missing-id path below.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.viewBlockingProgress;
      ConstraintLayout viewBlockingProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewBlockingProgress == null) {
        break missingId;
      }

      id = R.id.viewProgressRoot;
      View viewProgressRoot = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressRoot == null) {
        break missingId;
      }
      // Same pattern as the toolbar: the included view is null-checked before
      // ProgressOverlayBinding.bind wraps it.
      ProgressOverlayBinding binding_viewProgressRoot = ProgressOverlayBinding.bind(viewProgressRoot);

      // The root is cast to ConstraintLayout, and any other root type throws ClassCastException.
      return new MediaListBinding((ConstraintLayout) rootView, rvContent, binding_toolbar,
          viewBlockingProgress, binding_viewProgressRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
