/*
 * Gives typed access to the five image buttons and four labels of the edit actions layout. Unlike
 * a binding whose root is the layout's own top view, inflate puts the layout's content straight
 * into a caller's parent and binds against that parent, so getRoot returns the caller's container.
 * bind checks each required id in a fixed order and stops at the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.RobotoTextView;

public final class ActionsEditBinding implements ViewBinding {
  /**
   * The view under which every child was found; after inflate it is the parent that was passed in,
   * not a view created by this class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView btnChange;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageView btnEdit;

  @NonNull
  public final ImageView btnPreview;

  @NonNull
  public final RobotoTextView tvChange;

  @NonNull
  public final RobotoTextView tvDelete;

  @NonNull
  public final RobotoTextView tvEdit;

  @NonNull
  public final RobotoTextView tvPreview;

  private ActionsEditBinding(@NonNull View rootView, @NonNull ImageView btnChange,
      @NonNull ImageView btnClose, @NonNull ImageView btnDelete, @NonNull ImageView btnEdit,
      @NonNull ImageView btnPreview, @NonNull RobotoTextView tvChange,
      @NonNull RobotoTextView tvDelete, @NonNull RobotoTextView tvEdit,
      @NonNull RobotoTextView tvPreview) {
    this.rootView = rootView;
    this.btnChange = btnChange;
    this.btnClose = btnClose;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnPreview = btnPreview;
    this.tvChange = tvChange;
    this.tvDelete = tvDelete;
    this.tvEdit = tvEdit;
    this.tvPreview = tvPreview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionsEditBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked even though it is marked @NonNull, because the two-argument inflate below needs a
    // parent to attach into, and that same parent then becomes the binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this inflate attaches the inflated views to parent and returns parent,
    // so bind then searches parent's descendants for the nine ids.
    inflater.inflate(R.layout.view_actions_edit, parent);
    return bind(parent);
  }

  /**
   * Takes any View as root and does no cast, since the root may be a caller's container of any
   * type.
   */
  @NonNull
  public static ActionsEditBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // Each id is set just before its lookup, so a break leaves the failing one in id; for example,
    // if btnChange through btnEdit are found but btnPreview is not, the message names btnPreview
    // and the four tv ids are never looked up.
    missingId: {
      id = R.id.btnChange;
      ImageView btnChange = ViewBindings.findChildViewById(rootView, id);
      if (btnChange == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      ImageView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnPreview;
      ImageView btnPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnPreview == null) {
        break missingId;
      }

      id = R.id.tvChange;
      RobotoTextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      RobotoTextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvEdit;
      RobotoTextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tvPreview;
      RobotoTextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null, which is what lets every field carry
      // @NonNull.
      return new ActionsEditBinding(rootView, btnChange, btnClose, btnDelete, btnEdit, btnPreview,
          tvChange, tvDelete, tvEdit, tvPreview);
    }
    // Turns the numeric id into its full resource name so the exception text identifies the view
    // rather than a bare integer; an id unknown to these resources would make this call throw
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
