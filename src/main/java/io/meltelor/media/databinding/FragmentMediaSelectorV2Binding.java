/*
 * Holds typed references to the twelve required children of the second media picker layout. Two of
 * them are RecyclerViews: one for the browsable content and one for the strip of picked files. A
 * further child is wrapped in a nested ProgressBinding. inflate creates the tree and hands its
 * root to bind, which checks the children one by one and returns the holder only when none is
 * missing. Otherwise it throws, naming the first absent id.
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

/** Binding of layout fragment_media_selector_v2 (io.meltelor.media): the media picker with a strip of the picked files (MediaSelector2Fragment). */
public final class FragmentMediaSelectorV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This list is separate from rvSelected; they are looked up under different ids, and each needs
   * its own adapter.
   */
  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSelectedDetails;

  @NonNull
  public final TextView tvEmptySelection;

  /**
   * This is the second RecyclerView of the layout, resolved from R.id.rvSelected; it shows the
   * picked items, not the browsable content.
   */
  @NonNull
  public final RecyclerView rvSelected;

  @NonNull
  public final ConstraintLayout viewLimitedPermissions;

  /**
   * This field stores the binding of the included progress layout rather than the View, so its
   * children are reached through this object.
   */
  @NonNull
  public final ProgressBinding viewProgress;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnClearSelected;

  @NonNull
  public final TextView btnManagerPermission;

  private FragmentMediaSelectorV2Binding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvContent, @NonNull TextView tvTitle, @NonNull TextView tvSelectedDetails, @NonNull TextView tvEmptySelection, @NonNull RecyclerView rvSelected, @NonNull ConstraintLayout viewLimitedPermissions, @NonNull ProgressBinding viewProgress, @NonNull TextView btnDone, @NonNull TextView btnCancel, @NonNull ImageView btnClose, @NonNull TextView btnClearSelected, @NonNull TextView btnManagerPermission) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.tvTitle = tvTitle;
    this.tvSelectedDetails = tvSelectedDetails;
    this.tvEmptySelection = tvEmptySelection;
    this.rvSelected = rvSelected;
    this.viewLimitedPermissions = viewLimitedPermissions;
    this.viewProgress = viewProgress;
    this.btnDone = btnDone;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnClearSelected = btnClearSelected;
    this.btnManagerPermission = btnManagerPermission;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaSelectorV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent-derived layout params and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaSelectorV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater attaches nothing; when attachToParent is true the root is added by hand, so
    // parent must not be null in that case.
    View root = inflater.inflate(R.layout.fragment_media_selector_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaSelectorV2Binding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its id first, so leaving the block early keeps id pointing at the
    // missing view. For example, if tvEmptySelection is absent, the loop stops after two
    // successful finds, and the message names tvEmptySelection.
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

      id = R.id.tvSelectedDetails;
      TextView tvSelectedDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedDetails == null) {
        break missingId;
      }

      id = R.id.tvEmptySelection;
      TextView tvEmptySelection = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptySelection == null) {
        break missingId;
      }

      id = R.id.rvSelected;
      RecyclerView rvSelected = ViewBindings.findChildViewById(rootView, id);
      if (rvSelected == null) {
        break missingId;
      }

      id = R.id.viewLimitedPermissions;
      ConstraintLayout viewLimitedPermissions = ViewBindings.findChildViewById(rootView, id);
      if (viewLimitedPermissions == null) {
        break missingId;
      }

      id = R.id.viewProgress;
      // The included layout is fetched as a plain View and handed to ProgressBinding.bind, which
      // wraps it in the nested binding that the field holds.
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

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnClearSelected;
      TextView btnClearSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSelected == null) {
        break missingId;
      }

      id = R.id.btnManagerPermission;
      TextView btnManagerPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnManagerPermission == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout and throws ClassCastException
      // otherwise; the argument order must match the thirteen constructor parameters.
      return new FragmentMediaSelectorV2Binding((ConstraintLayout) rootView, rvContent, tvTitle, tvSelectedDetails, tvEmptySelection, rvSelected, viewLimitedPermissions, binding_viewProgress, btnDone, btnCancel, btnClose, btnClearSelected, btnManagerPermission);
    }
    // The numeric id is turned into its full resource name, so the NullPointerException says which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
