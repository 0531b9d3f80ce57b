/*
 * Binds a preview item view to typed references for a lock ImageView, a preview ImageView and two
 * TextViews under a ConstraintLayout root. bind looks up the four children by ID and returns a
 * binding only if all exist, otherwise it throws a NullPointerException naming the first missing
 * one.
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

public final class PreviewItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLocked;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final TextView tvDevState;

  @NonNull
  public final TextView tvTitle;

  private PreviewItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLocked,
      @NonNull ImageView ivPreview, @NonNull TextView tvDevState, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivLocked = ivLocked;
    this.ivPreview = ivPreview;
    this.tvDevState = tvDevState;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewItemBinding bind(@NonNull View rootView) {
    int id;
    // Order is ivLocked, ivPreview, tvDevState, tvTitle; with tvDevState and tvTitle both missing,
    // the message names tvDevState.
    missingId: {
      id = R.id.ivLocked;
      ImageView ivLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivLocked == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.tvDevState;
      TextView tvDevState = ViewBindings.findChildViewById(rootView, id);
      if (tvDevState == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails this cast with
      // ClassCastException.
      return new PreviewItemBinding((ConstraintLayout) rootView, ivLocked, ivPreview, tvDevState,
          tvTitle);
    }
    // Reached only through a break, when id holds the ID of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
