/*
 * Gives typed access to a confirm dialog's close, negative and positive buttons, its text views
 * and an editable message, all found once from a FrameLayout root. bind checks the ids in order;
 * on the first missing one it breaks out of the labelled block and throws with that id's resource
 * name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class ConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootFrame;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final TextView positiveButton;

  /**
   * An inner ConstraintLayout found under the id root; it is a child of the frame, not the frame
   * itself.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextView info;

  /**
   * An editable EditText that callers can read input from, even though it is found under
   * tvMessage.
   */
  @NonNull
  public final EditText message;

  @NonNull
  public final TextView title;

  private ConfirmDialogBinding(@NonNull FrameLayout rootFrame, @NonNull ImageView closeButton,
      @NonNull TextView negativeButton, @NonNull TextView positiveButton,
      @NonNull ConstraintLayout rootLayout, @NonNull FrameLayout frame, @NonNull TextView info,
      @NonNull EditText message, @NonNull TextView title) {
    this.rootFrame = rootFrame;
    this.closeButton = closeButton;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.rootLayout = rootLayout;
    this.frame = frame;
    this.info = info;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootFrame;
  }

  @NonNull
  public static ConfirmDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnNegative;
      TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.btnPositive;
      TextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.root;
      ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a FrameLayout throws
      // ClassCastException before tvInfo, tvMessage or tvTitle are checked.
      FrameLayout frame = (FrameLayout) rootView;

      id = R.id.tvInfo;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      EditText message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ConfirmDialogBinding((FrameLayout) rootView, closeButton, negativeButton,
          positiveButton, rootLayout, frame, info, message, title);
    }
    // Reached only through a break, with id set to the lookup that failed. For example, it holds
    // btnPositive when both earlier lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
