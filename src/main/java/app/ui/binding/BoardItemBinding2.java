/*
 * Binds a ConstraintLayout-rooted item layout to its five child views. bind fetches three image
 * views and two text views by id, in declaration order, and builds the binding only when every one
 * is found. The first absent view ends the search, and its resource name goes into a
 * NullPointerException message.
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

public final class BoardItemBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView lockedIcon;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView boardTypeText;

  @NonNull
  public final TextView titleText;

  private BoardItemBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView backgroundImage,
      @NonNull ImageView lockedIcon, @NonNull ImageView logoImage,
      @NonNull TextView boardTypeText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.lockedIcon = lockedIcon;
    this.logoImage = logoImage;
    this.boardTypeText = boardTypeText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoardItemBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup sets id before the call, so a break always carries the id of the view just
    // sought, and the later lookups never run.
    missingId: {
      id = R.id.ivBackground;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.ivLocked;
      ImageView lockedIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockedIcon == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.tvBoardType;
      TextView boardTypeText = ViewBindings.findChildViewById(rootView, id);
      if (boardTypeText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root itself is never looked up but cast here, so a root of another type fails with
      // ClassCastException only after all children are found.
      return new BoardItemBinding2((ConstraintLayout) rootView, backgroundImage, lockedIcon,
          logoImage, boardTypeText, titleText);
    }
    // getResourceName gives the package:type/entry form; the message ends in id/tvTitle when only
    // the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
