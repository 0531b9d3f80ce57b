/*
 * Binds a screen with the same outer shape as ContentListBinding, but its toolbar slot holds a
 * BottomTabBarBinding. bind finds a RecyclerView, the toolbar include, a blocking progress
 * container and the progress overlay include by id. It passes the two includes to their own
 * binding classes and stores the results. The first id not found makes bind throw a
 * NullPointerException naming it.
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

public final class FeedProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  /**
   * Named toolbar but typed as BottomTabBarBinding, so the layout included under R.id.toolbar must
   * be one that class can bind.
   */
  @NonNull
  public final BottomTabBarBinding toolbar;

  @NonNull
  public final ConstraintLayout viewBlockingProgress;

  @NonNull
  public final ProgressOverlayBinding viewProgressRoot;

  private FeedProgressBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvContent,
      @NonNull BottomTabBarBinding toolbar, @NonNull ConstraintLayout viewBlockingProgress,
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
  public static FeedProgressBinding bind(@NonNull View rootView) {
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
      // Binds the include's children before the later outer ids are checked, so this nested call
      // runs at this point in the sequence.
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
      // The overlay include is handed to ProgressOverlayBinding only after viewBlockingProgress
      // has been found.
      ProgressOverlayBinding binding_viewProgressRoot = ProgressOverlayBinding.bind(viewProgressRoot);

      // The cast requires a ConstraintLayout root; a different root type throws
      // ClassCastException.
      return new FeedProgressBinding((ConstraintLayout) rootView, rvContent, binding_toolbar,
          viewBlockingProgress, binding_viewProgressRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
