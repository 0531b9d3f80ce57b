/*
 * Binds a ConstraintLayout root to typed references for its RecyclerView, its blocking
 * ConstraintLayout and two included sub-layouts. bind looks up each child by id in a fixed order
 * and wraps the toolbar and viewProgressRoot views in their own binding classes. It then passes
 * everything to the private constructor, so every field on a returned instance is set once and is
 * non-null.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import binding.ProgressOverlayBinding;
import io.meltelor.R;

public final class ContentProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final BottomTabBarBinding toolbar;

  @NonNull
  public final ConstraintLayout viewBlockingProgress;

  @NonNull
  public final ProgressOverlayBinding viewProgressRoot;

  private ContentProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvContent, @NonNull BottomTabBarBinding toolbar,
      @NonNull ConstraintLayout viewBlockingProgress,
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

  /**
   * rootView must be a ConstraintLayout. The cast runs only after all four lookups succeed, so a
   * missing child is reported first, and a wrong root type then fails with ClassCastException.
   */
  @NonNull
  public static ContentProgressBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.rvContent;
      // findChildViewById searches rootView's descendants, never rootView itself. A match of
      // another class fails the generic cast with ClassCastException instead of returning null.
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      BottomTabBarBinding binding_toolbar = BottomTabBarBinding.bind(toolbar);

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
      ProgressOverlayBinding binding_viewProgressRoot = ProgressOverlayBinding.bind(viewProgressRoot);

      return new ContentProgressBinding((ConstraintLayout) rootView, rvContent, binding_toolbar,
          viewBlockingProgress, binding_viewProgressRoot);
    }
    // If both toolbar and viewProgressRoot are missing, id still holds R.id.toolbar at this point,
    // so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
