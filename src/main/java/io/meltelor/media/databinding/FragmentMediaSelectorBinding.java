/*
 * Holds typed references to the eight required children of the media picker layout, one of which
 * is wrapped in its own nested ProgressBinding. inflate builds the view tree and passes its root
 * to bind, which resolves the children in a fixed order. bind either returns a filled holder or
 * throws, naming the first id it could not find. The fields are public and final, so callers read
 * the views directly once bind has succeeded.
 */
package io.meltelor.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.ui.common.ProgressBinding;
import io.meltelor.media.R;

/** Binding of layout fragment_media_selector (io.meltelor.media): the media picker dialog (MediaSelectorFragment). */
public final class FragmentMediaSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ConstraintLayout viewSelectedActions;

  @NonNull
  public final ConstraintLayout viewLimitedPermissions;

  /**
   * This field holds the included layout's own binding, not the View found under viewProgress;
   * callers reach the progress views through it.
   */
  @NonNull
  public final ProgressBinding viewProgress;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnManagerPermission;

  private FragmentMediaSelectorBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvContent, @NonNull TextView tvTitle, @NonNull ConstraintLayout viewSelectedActions, @NonNull ConstraintLayout viewLimitedPermissions, @NonNull ProgressBinding viewProgress, @NonNull TextView btnDone, @NonNull ImageView btnClose, @NonNull TextView btnManagerPermission) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.tvTitle = tvTitle;
    this.viewSelectedActions = viewSelectedActions;
    this.viewLimitedPermissions = viewLimitedPermissions;
    this.viewProgress = viewProgress;
    this.btnDone = btnDone;
    this.btnClose = btnClose;
    this.btnManagerPermission = btnManagerPermission;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater size the root from parent's
    // params; the manual addView below means attachToParent set to true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_media_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaSelectorBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so a break leaves it naming the view that was missing.
    // For example, a layout without btnDone stops at that step, and the exception names btnDone.
    missingId: {
      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewSelectedActions;
      ConstraintLayout viewSelectedActions = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedActions == null) {
        break missingId;
      }

      id = R.id.viewLimitedPermissions;
      ConstraintLayout viewLimitedPermissions = ViewBindings.findChildViewById(rootView, id);
      if (viewLimitedPermissions == null) {
        break missingId;
      }

      id = R.id.viewProgress;
      // The included layout is found as a plain View, because only its subtree is known here.
      // ProgressBinding.bind then wraps it.
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      ProgressBinding binding_viewProgress = ProgressBinding.bind(viewProgress);

      id = R.id.btnDone;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnManagerPermission;
      TextView btnManagerPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnManagerPermission == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a ConstraintLayout; the order of
      // arguments must match the constructor's parameters.
      return new FragmentMediaSelectorBinding((ConstraintLayout) rootView, rvContent, tvTitle, viewSelectedActions, viewLimitedPermissions, binding_viewProgress, btnDone, btnClose, btnManagerPermission);
    }
    // getResources().getResourceName turns the numeric id into its full resource name, which gives
    // the thrown message a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
