/*
 * Binds a row layout rooted in a ConstraintLayout to its delete button and two text views. bind
 * takes a view that callers have already inflated and looks up the three children by id in a fixed
 * order. It stops at the first absent child and throws with its resource name. Otherwise it wraps
 * the children together with the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.RobotoTextView;

public final class HashtagRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final RobotoTextView tvHashtags;

  @NonNull
  public final RobotoTextView tvTitle;

  private HashtagRowBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView btnDelete,
      @NonNull RobotoTextView tvHashtags, @NonNull RobotoTextView tvTitle) {
    this.rootLayout = rootLayout;
    this.btnDelete = btnDelete;
    this.tvHashtags = tvHashtags;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static HashtagRowBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.tvHashtags;
      RobotoTextView tvHashtags = ViewBindings.findChildViewById(rootView, id);
      if (tvHashtags == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      RobotoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root that is not a ConstraintLayout fails with
      // ClassCastException, but only after all three lookups have succeeded.
      return new HashtagRowBinding((ConstraintLayout) rootView, btnDelete, tvHashtags, tvTitle);
    }
    // For a missing tvHashtags, id still holds R.id.tvHashtags, and the message ends in
    // id/tvHashtags.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
