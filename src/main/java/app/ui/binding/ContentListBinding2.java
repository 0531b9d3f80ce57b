/*
 * Wraps a layout whose root is a ConstraintLayout and gives typed access to an add button, a
 * RecyclerView, a progress ConstraintLayout and two nested bindings built over sub-views. Only
 * bind creates instances. It looks up each child by id in a fixed order, wraps the toolbar and
 * progress sub-views in their own bindings, and then calls the private constructor. A null lookup
 * ends bind with an exception, so a returned instance has no null fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import binding.ProgressOverlayBinding;
import io.meltelor.R;

public final class ContentListBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnAdd;

  @NonNull
  public final RecyclerView rvContent;

  /**
   * Holds a binding over the sub-view with id toolbar, not the view itself, so its children are
   * reached through this object.
   */
  @NonNull
  public final ActionBarBinding toolbar;

  @NonNull
  public final ConstraintLayout viewBlockingProgress;

  @NonNull
  public final ProgressOverlayBinding viewProgressRoot;

  /**
   * Private, so every instance comes from bind after all five lookups have succeeded.
   */
  private ContentListBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView btnAdd,
      @NonNull RecyclerView rvContent, @NonNull ActionBarBinding toolbar,
      @NonNull ConstraintLayout viewBlockingProgress,
      @NonNull ProgressOverlayBinding viewProgressRoot) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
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
  public static ContentListBinding2 bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // The block ends in a return, so the lines after it run only when a lookup breaks out, and id
    // then holds the first missing view.
    missingId: {
      id = R.id.btnAdd;
      ImageView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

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
      // Runs right after the toolbar is found, so an exception from this nested bind propagates
      // before the later lookups run.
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
      ProgressOverlayBinding binding_viewProgressRoot = ProgressOverlayBinding.bind(viewProgressRoot);

      // The root cast runs last, so a root that is not a ConstraintLayout throws
      // ClassCastException only after every child was found.
      return new ContentListBinding2((ConstraintLayout) rootView, btnAdd, rvContent,
          binding_toolbar, viewBlockingProgress, binding_viewProgressRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
