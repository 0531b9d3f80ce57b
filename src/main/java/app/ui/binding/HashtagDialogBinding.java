/*
 * Wraps an already inflated hashtag dialog view. bind finds two ImageView buttons, a title
 * TextView and a HashtagSetView by id and keeps them with the ConstraintLayout root in public
 * final fields. There is no inflate method here, so the caller supplies the root. A missing child
 * stops bind with a NullPointerException that names the id.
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
import io.meltelor.components.HashtagSetView;

public final class HashtagDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnDone;

  @NonNull
  public final TextView tvTitle;

  /**
   * Custom view type, so the layout must declare this id on a HashtagSetView or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final HashtagSetView viewHashtags;

  private HashtagDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull ImageView btnDone, @NonNull TextView tvTitle, @NonNull HashtagSetView viewHashtags) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnDone = btnDone;
    this.tvTitle = tvTitle;
    this.viewHashtags = viewHashtags;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HashtagDialogBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnDone;
      ImageView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewHashtags;
      HashtagSetView viewHashtags = ViewBindings.findChildViewById(rootView, id);
      if (viewHashtags == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root cast assumes a ConstraintLayout.
      return new HashtagDialogBinding((ConstraintLayout) rootView, btnClose, btnDone, tvTitle,
          viewHashtags);
    }
    // id holds whichever of the four ids was assigned last before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
