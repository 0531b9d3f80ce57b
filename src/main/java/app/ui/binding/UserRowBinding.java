/*
 * Binds a user row containing an avatar image, a selection image and a username text. bind
 * resolves these three children by id under the given root, in that order. It throws a
 * NullPointerException carrying the resource name of the first one it cannot find. When all three
 * exist, it returns an immutable holder with the root cast to ConstraintLayout, which getRoot
 * returns.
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

@SuppressWarnings("unused")
public final class UserRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView selectionImage;

  @NonNull
  public final TextView usernameText;

  private UserRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatarImage,
      @NonNull ImageView selectionImage, @NonNull TextView usernameText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.selectionImage = selectionImage;
    this.usernameText = usernameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserRowBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so that after a break it names the failing child. For example,
    // a layout without ivSelection produces a message naming ivSelection, after ivAvatar has been
    // found.
    int id;
    missingId: {
      id = R.id.ivAvatar;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.ivSelection;
      ImageView selectionImage = ViewBindings.findChildViewById(rootView, id);
      if (selectionImage == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView usernameText = ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      // Only reached after all three lookups succeed, and the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new UserRowBinding((ConstraintLayout) rootView, avatarImage, selectionImage,
          usernameText);
    }
    // Maps the failing numeric id to a name of the form package:id/tvUsername, so the exception
    // text identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
