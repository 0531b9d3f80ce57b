/*
 * Binds an add_item-style row view to typed references for two ImageViews and a duration TextView
 * under a ConstraintLayout root. bind is the only way to build one, so it succeeds only when every
 * child is present.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

public final class AddItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final TextView tvDuration;

  private AddItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAdd,
      @NonNull ImageView ivPreview, @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.ivPreview = ivPreview;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run ivAdd, ivPreview, tvDuration in order; id keeps the ID of the first one not
    // found, and the NullPointerException message below uses it.
    missingId: {
      id = R.id.ivAdd;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new AddItemBinding((ConstraintLayout) rootView, ivAdd, ivPreview, tvDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
