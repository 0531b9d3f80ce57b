/*
 * Gives typed access to a control panel layout with add and close buttons, two ConstraintLayout
 * buttons with their icons, an info text and a ColorListView. The two inflate methods create the
 * view from R.layout.view_blank_element_controls and pass it to bind. bind can also be used on a
 * view inflated elsewhere. bind requires a ConstraintLayout root and all eight children; it checks
 * them in order and throws on the first one missing, naming its resource.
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
import io.meltelor.ui.view.ColorListView;

public final class ElementControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAdd;

  @NonNull
  public final TextView btnClose;

  /**
   * The row and single buttons are typed ConstraintLayout, not TextView like btnAdd and btnClose,
   * so text APIs are not available on them.
   */
  @NonNull
  public final ConstraintLayout btnRow;

  @NonNull
  public final ConstraintLayout btnSingle;

  @NonNull
  public final ImageView ivRowIcon;

  @NonNull
  public final ImageView ivSingleIcon;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final ColorListView viewColorList;

  private ElementControlsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnAdd,
      @NonNull TextView btnClose, @NonNull ConstraintLayout btnRow,
      @NonNull ConstraintLayout btnSingle, @NonNull ImageView ivRowIcon,
      @NonNull ImageView ivSingleIcon, @NonNull TextView tvInfo,
      @NonNull ColorListView viewColorList) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnClose = btnClose;
    this.btnRow = btnRow;
    this.btnSingle = btnSingle;
    this.ivRowIcon = ivRowIcon;
    this.ivSingleIcon = ivSingleIcon;
    this.tvInfo = tvInfo;
    this.viewColorList = viewColorList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElementControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. A given parent still supplies the layout params
    // for the root. Attaching is done below so that bind receives the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.view_blank_element_controls, parent, false);
    // attachToParent true needs a non-null parent, or addView fails with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElementControlsBinding bind(@NonNull View rootView) {
    // Keeps the id currently searched for so the message after the labelled block can name it.
    int id;
    missingId: {
      id = R.id.btnAdd;
      TextView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnClose;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnRow;
      ConstraintLayout btnRow = ViewBindings.findChildViewById(rootView, id);
      if (btnRow == null) {
        break missingId;
      }

      id = R.id.btnSingle;
      ConstraintLayout btnSingle = ViewBindings.findChildViewById(rootView, id);
      if (btnSingle == null) {
        break missingId;
      }

      id = R.id.ivRowIcon;
      ImageView ivRowIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRowIcon == null) {
        break missingId;
      }

      id = R.id.ivSingleIcon;
      ImageView ivSingleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSingleIcon == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.viewColorList;
      ColorListView viewColorList = ViewBindings.findChildViewById(rootView, id);
      if (viewColorList == null) {
        break missingId;
      }

      // The root is cast only after all eight children are found, so a root of another type throws
      // ClassCastException instead of the missing-id error.
      return new ElementControlsBinding((ConstraintLayout) rootView, btnAdd, btnClose, btnRow, btnSingle, ivRowIcon, ivSingleIcon, tvInfo, viewColorList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
