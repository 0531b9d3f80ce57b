/*
 * Holds an item view rooted at a ConstraintLayout, together with its ivGraphics image and its
 * tvDetails and tvTitle text views. bind finds each child by id beneath the root. It either
 * returns the filled binding or throws NullPointerException naming the first id not found.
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

public final class GraphicItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivGraphics;

  @NonNull
  public final TextView tvDetails;

  @NonNull
  public final TextView tvTitle;

  private GraphicItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivGraphics,
      @NonNull TextView tvDetails, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivGraphics = ivGraphics;
    this.tvDetails = tvDetails;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run ivGraphics, tvDetails, tvTitle. A root lacking only tvTitle passes the first two
   * checks and fails on the third with tvTitle's name.
   */
  @NonNull
  public static GraphicItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.ivGraphics;
      ImageView ivGraphics = ViewBindings.findChildViewById(rootView, id);
      if (ivGraphics == null) {
        break missingId;
      }

      id = R.id.tvDetails;
      TextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new GraphicItemBinding((ConstraintLayout) rootView, ivGraphics, tvDetails, tvTitle);
    }
    // Only reached through a break, with id holding the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
