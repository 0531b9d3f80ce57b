/*
 * Binds the view_feed_adjust_menu layout. inflate creates the views from the resource, and bind
 * resolves eight required children by id and keeps them with the ConstraintLayout root as public
 * final fields. Each of the three text buttons has a matching lock ImageView. divider and selector
 * are held as plain Views, so callers can only use View methods on them without casting. Lookups
 * run in a fixed order, and the first id not found ends bind with a NullPointerException carrying
 * that id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class AdjustMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnFilter;

  @NonNull
  public final TextView btnRotate;

  @NonNull
  public final TextView btnScale;

  /**
   * Declared as View, so any view type with this id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivFiltersLocked;

  @NonNull
  public final ImageView ivRotateLocked;

  @NonNull
  public final ImageView ivScaleLocked;

  @NonNull
  public final View selector;

  private AdjustMenuBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnFilter,
      @NonNull TextView btnRotate, @NonNull TextView btnScale, @NonNull View divider,
      @NonNull ImageView ivFiltersLocked, @NonNull ImageView ivRotateLocked,
      @NonNull ImageView ivScaleLocked, @NonNull View selector) {
    this.rootView = rootView;
    this.btnFilter = btnFilter;
    this.btnRotate = btnRotate;
    this.btnScale = btnScale;
    this.divider = divider;
    this.ivFiltersLocked = ivFiltersLocked;
    this.ivRotateLocked = ivRotateLocked;
    this.ivScaleLocked = ivScaleLocked;
    this.selector = selector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdjustMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree: with no parent, the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdjustMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false. When attachToParent is true the root is added
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_feed_adjust_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdjustMenuBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id for the error below.
    int id;
    // Lookup order decides the error: if both btnScale and selector are missing, only btnScale is
    // reported.
    missingId: {
      id = R.id.btnFilter;
      TextView btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btnRotate;
      TextView btnRotate = ViewBindings.findChildViewById(rootView, id);
      if (btnRotate == null) {
        break missingId;
      }

      id = R.id.btnScale;
      TextView btnScale = ViewBindings.findChildViewById(rootView, id);
      if (btnScale == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivFiltersLocked;
      ImageView ivFiltersLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivFiltersLocked == null) {
        break missingId;
      }

      id = R.id.ivRotateLocked;
      ImageView ivRotateLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivRotateLocked == null) {
        break missingId;
      }

      id = R.id.ivScaleLocked;
      ImageView ivScaleLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivScaleLocked == null) {
        break missingId;
      }

      id = R.id.selector;
      View selector = ViewBindings.findChildViewById(rootView, id);
      if (selector == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null. The cast assumes a ConstraintLayout
      // root and throws ClassCastException otherwise.
      return new AdjustMenuBinding((ConstraintLayout) rootView, btnFilter, btnRotate, btnScale,
          divider, ivFiltersLocked, ivRotateLocked, ivScaleLocked, selector);
    }
    // getResourceName gives the package-qualified name, such as one ending in id/divider, which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
