/*
 * Binds a LinearLayout root by finding five TextView children by id and storing them in final
 * fields. The static bind method either returns a complete instance or throws a
 * NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class PinOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addLeftButton;

  @NonNull
  public final TextView addRightButton;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView pinButton;

  @NonNull
  public final TextView unPinButton;

  /**
   * Reached only from bind, after all five views are found.
   */
  private PinOptionsBinding(@NonNull LinearLayout rootView, @NonNull TextView addLeftButton,
      @NonNull TextView addRightButton, @NonNull TextView cancelButton,
      @NonNull TextView pinButton, @NonNull TextView unPinButton) {
    this.rootView = rootView;
    this.addLeftButton = addLeftButton;
    this.addRightButton = addRightButton;
    this.cancelButton = cancelButton;
    this.pinButton = pinButton;
    this.unPinButton = unPinButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout whose descendants include all five ids as TextViews; the ids
   * are searched for below the root, never on the root itself.
   */
  @NonNull
  public static PinOptionsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out so its resource name can be reported.
    int id;
    // Checks run in order, and the first miss ends the block with id still set to that view's id;
    // for example, a missing btnPin leaves id equal to R.id.btnPin.
    missingId: {
      id = R.id.btnAddLeft;
      TextView addLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (addLeftButton == null) {
        break missingId;
      }

      id = R.id.btnAddRight;
      TextView addRightButton = ViewBindings.findChildViewById(rootView, id);
      if (addRightButton == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btnPin;
      TextView pinButton = ViewBindings.findChildViewById(rootView, id);
      if (pinButton == null) {
        break missingId;
      }

      id = R.id.btnUnPin;
      TextView unPinButton = ViewBindings.findChildViewById(rootView, id);
      if (unPinButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all children are found; a different root type
      // throws ClassCastException here.
      return new PinOptionsBinding((LinearLayout) rootView, addLeftButton, addRightButton,
          cancelButton, pinButton, unPinButton);
    }
    // Converts the failing id to its resource name so the error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
