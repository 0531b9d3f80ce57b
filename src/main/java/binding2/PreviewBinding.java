/*
 * Gives typed access to a ConstraintLayout root and two children: an image found by ivPreview and
 * a text view found by tvDuration. There is no inflate method. bind takes an existing view, checks
 * both ids in order, and throws a NullPointerException naming whichever one is missing first.
 */
package binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.media.R;

public final class PreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final TextView durationText;

  private PreviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView previewImage,
      @NonNull TextView durationText) {
    this.root = rootView;
    this.previewImage = previewImage;
    this.durationText = durationText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PreviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivPreview;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      // The root is cast here, after both children were found; a root of another type throws
      // ClassCastException.
      return new PreviewBinding((ConstraintLayout) rootView, previewImage, durationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
