/*
 * Binds the views of the dialog_info layout to typed fields so callers can reach them without
 * doing their own lookups. inflate builds the view tree from the layout and hands it to bind. bind
 * looks up each required child by id and stops at the first one that is absent, then either
 * constructs the binding or throws with that id's resource name. The outer FrameLayout is the root
 * that getRoot returns, and it is also exposed as frameContainer. Every field is final and is set
 * once in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.CustomTextView;

public final class DialogInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootFrame;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final CustomTextView btnNegative;

  @NonNull
  public final CustomTextView btnPositive;

  @NonNull
  public final ImageView ivLogo;

  /**
   * The ConstraintLayout found under R.id.root, which is a child of the root frame and not the
   * root itself.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final SwitchCompat switchOption;

  @NonNull
  public final CustomTextView tvMessage;

  @NonNull
  public final CustomTextView tvTitle;

  private DialogInfoBinding(@NonNull FrameLayout rootFrame, @NonNull ImageView btnClose,
      @NonNull CustomTextView btnNegative, @NonNull CustomTextView btnPositive,
      @NonNull ImageView ivLogo, @NonNull ConstraintLayout rootLayout,
      @NonNull FrameLayout frameContainer, @NonNull SwitchCompat switchOption,
      @NonNull CustomTextView tvMessage, @NonNull CustomTextView tvTitle) {
    this.rootFrame = rootFrame;
    this.btnClose = btnClose;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.ivLogo = ivLogo;
    this.rootLayout = rootLayout;
    this.frameContainer = frameContainer;
    this.switchOption = switchOption;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootFrame;
  }

  @NonNull
  public static DialogInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from parent
    // without adding the view. The attach is done by hand below, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind rejects the inflated tree if any required child id is absent from it.
    return bind(root);
  }

  @NonNull
  public static DialogInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.btnClose;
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

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.root;
      ConstraintLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      // The root is taken by cast rather than by an id lookup. A root that is not a FrameLayout
      // throws ClassCastException here instead of the missing-view error.
      FrameLayout frameContainer = (FrameLayout) rootView;

      id = R.id.switchOption;
      SwitchCompat switchOption = ViewBindings.findChildViewById(rootView, id);
      if (switchOption == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogInfoBinding(frameContainer, btnClose, btnNegative, btnPositive,
          ivLogo, root, frameContainer, switchOption, tvMessage, tvTitle);
    }
    // getResourceName gives the full package:type/entry name, so a missing tvMessage yields a
    // message ending in id/tvMessage. Only the first missing view is reported, because the later
    // lookups never ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
