/*
 * Binds a dialog layout whose ConstraintLayout root contains two ImageView buttons, two TextView
 * buttons and three TextViews for the header, the message and an explanation. The bind method
 * casts the root first, then looks up the seven children in declaration order. It returns a
 * binding only when all of them exist; otherwise it throws an exception that carries the resource
 * name of the first missing id. The layout field and getRoot both refer to the root view itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class CreateDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as the root view; bind takes it from rootView rather than from a child lookup.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnCreate;

  @NonNull
  public final ImageView btnInfo;

  @NonNull
  public final TextView btnSwitch;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvHowItWorks;

  @NonNull
  public final TextView tvMessage;

  private CreateDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull ImageView btnClose, @NonNull TextView btnCreate,
      @NonNull ImageView btnInfo, @NonNull TextView btnSwitch, @NonNull TextView tvHeader,
      @NonNull TextView tvHowItWorks, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.layout = layout;
    this.btnClose = btnClose;
    this.btnCreate = btnCreate;
    this.btnInfo = btnInfo;
    this.btnSwitch = btnSwitch;
    this.tvHeader = tvHeader;
    this.tvHowItWorks = tvHowItWorks;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateDialogBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that the error path can name the view that was not found.
    int id;
    missingId: {
      // The cast runs before any child lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when every child exists.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        // The remaining six lookups are skipped once one child is missing.
        break missingId;
      }

      id = R.id.btnCreate;
      TextView btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      ImageView btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.btnSwitch;
      TextView btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvHowItWorks;
      TextView tvHowItWorks = ViewBindings.findChildViewById(rootView, id);
      if (tvHowItWorks == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The first two arguments are the same view, once as the root and once as layout.
      return new CreateDialogBinding((ConstraintLayout) rootView, layout, btnClose, btnCreate,
          btnInfo, btnSwitch, tvHeader, tvHowItWorks, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if btnClose, btnCreate and btnInfo are found but btnSwitch is not, id is
    // R.id.btnSwitch and the message names that resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
