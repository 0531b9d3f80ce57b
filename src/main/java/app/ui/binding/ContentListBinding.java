/*
 * Binds a screen made of a RecyclerView, an included toolbar, a blocking progress container and an
 * included progress overlay. bind looks each child up by id. The two included layouts are found as
 * plain Views and handed to their own binding classes, and the resulting bindings are kept instead
 * of the raw views. Any missing id ends bind with a NullPointerException naming it.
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

public final class ContentListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  /**
   * Holds the nested binding for the included toolbar, not the toolbar view itself.
   */
  @NonNull
  public final ActionBarBinding toolbar;

  @NonNull
  public final ConstraintLayout viewBlockingProgress;

  @NonNull
  public final ProgressOverlayBinding viewProgressRoot;

  private ContentListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvContent,
      @NonNull ActionBarBinding toolbar, @NonNull ConstraintLayout viewBlockingProgress,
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
  public static ContentListBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id for the error below.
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
      // The nested bind runs before viewBlockingProgress is looked up, so any error it raises
      // surfaces before the remaining ids here are checked.
      ActionBarBinding binding_toolbar = ActionBarBinding.bind(toolbar);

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
      // Follows the same pattern as the toolbar: the included overlay's root is bound by
      // ProgressOverlayBinding from another package.
      ProgressOverlayBinding binding_viewProgressRoot = ProgressOverlayBinding.bind(viewProgressRoot);

      return new ContentListBinding((ConstraintLayout) rootView, rvContent, binding_toolbar,
          viewBlockingProgress, binding_viewProgressRoot);
    }
    // id still holds the last id assigned before the break, so the message names the outer view
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
