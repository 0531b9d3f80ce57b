/*
 * Wraps an already inflated board-name dialog layout in typed references to its ten views, found
 * once by id so callers avoid repeated lookups. The static bind method is the only way to build an
 * instance. It checks each required child in a fixed order, stops at the first one absent, and
 * throws with that view's resource name instead of returning a partial binding. The root is
 * exposed twice, through getRoot and through rootLayout, and both point at the same
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.CustomTextView;

public final class BoardNameDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final CustomTextView btnNegative;

  @NonNull
  public final CustomTextView btnPositive;

  @NonNull
  public final EditText etBoardName;

  @NonNull
  public final ImageView ivBoardName;

  /**
   * Looked up under the child id root, so it is a different view from rootView and rootLayout.
   */
  @NonNull
  public final ConstraintLayout rootContentLayout;

  /**
   * Same object as rootView; bind casts the passed root view into this field.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvBoardNameLabel;

  @NonNull
  public final TextView tvBoardNameSaved;

  @NonNull
  public final View viewDim;

  private BoardNameDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull CustomTextView btnNegative, @NonNull CustomTextView btnPositive,
      @NonNull EditText etBoardName, @NonNull ImageView ivBoardName,
      @NonNull ConstraintLayout rootContentLayout, @NonNull ConstraintLayout rootLayout,
      @NonNull TextView tvBoardNameLabel, @NonNull TextView tvBoardNameSaved,
      @NonNull View viewDim) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.etBoardName = etBoardName;
    this.ivBoardName = ivBoardName;
    this.rootContentLayout = rootContentLayout;
    this.rootLayout = rootLayout;
    this.tvBoardNameLabel = tvBoardNameLabel;
    this.tvBoardNameSaved = tvBoardNameSaved;
    this.viewDim = viewDim;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Requires rootView to be a ConstraintLayout. Any other type fails with ClassCastException at
   * the cast, after the earlier child lookups have already succeeded.
   */
  @NonNull
  public static BoardNameDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnClose;
      // findChildViewById searches the children of rootView, not rootView itself. The result is
      // cast to the declared type, so a view with the right id but the wrong class fails with
      // ClassCastException rather than breaking out as missing.
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnNegative;
      CustomTextView btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btnPositive;
      CustomTextView btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.etBoardName;
      EditText etBoardName = ViewBindings.findChildViewById(rootView, id);
      if (etBoardName == null) {
        break missingId;
      }

      id = R.id.ivBoardName;
      ImageView ivBoardName = ViewBindings.findChildViewById(rootView, id);
      if (ivBoardName == null) {
        break missingId;
      }

      id = R.id.root;
      ConstraintLayout rootContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootContentLayout == null) {
        break missingId;
      }

      // No lookup is needed here: the root itself fills rootLayout, so it can never be the missing
      // id.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.tvBoardNameLabel;
      TextView tvBoardNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardNameLabel == null) {
        break missingId;
      }

      id = R.id.tvBoardNameSaved;
      TextView tvBoardNameSaved = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardNameSaved == null) {
        break missingId;
      }

      id = R.id.viewDim;
      View viewDim = ViewBindings.findChildViewById(rootView, id);
      if (viewDim == null) {
        break missingId;
      }

      return new BoardNameDialogBinding((ConstraintLayout) rootView, btnClose, btnNegative,
          btnPositive, etBoardName, ivBoardName, rootContentLayout, rootLayout, tvBoardNameLabel,
          tvBoardNameSaved, viewDim);
    }
    // Reached only through a break, so id holds the last id assigned, which is the one that was
    // not found. getResourceName renders it in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
