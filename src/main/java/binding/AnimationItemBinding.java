/*
 * Wraps an inflated item view rooted at a ConstraintLayout and exposes two ImageViews and a
 * TextView as final fields that are set once. The static bind is the only way to get an instance.
 * It resolves every child by id under the given root and throws NullPointerException naming the
 * first id it cannot find.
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

public final class AnimationItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAnimationBorder;

  @NonNull
  public final ImageView ivAnimationPreviewLogo;

  @NonNull
  public final TextView tvAnimationName;

  private AnimationItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAnimationBorder, @NonNull ImageView ivAnimationPreviewLogo,
      @NonNull TextView tvAnimationName) {
    this.rootView = rootView;
    this.ivAnimationBorder = ivAnimationBorder;
    this.ivAnimationPreviewLogo = ivAnimationPreviewLogo;
    this.tvAnimationName = tvAnimationName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * If both ivAnimationPreviewLogo and tvAnimationName are absent, the message names only
   * ivAnimationPreviewLogo, because the lookups stop at the first null.
   */
  @NonNull
  public static AnimationItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.ivAnimationBorder;
      ImageView ivAnimationBorder = ViewBindings.findChildViewById(rootView, id);
      if (ivAnimationBorder == null) {
        break missingId;
      }

      id = R.id.ivAnimationPreviewLogo;
      ImageView ivAnimationPreviewLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivAnimationPreviewLogo == null) {
        break missingId;
      }

      id = R.id.tvAnimationName;
      TextView tvAnimationName = ViewBindings.findChildViewById(rootView, id);
      if (tvAnimationName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new AnimationItemBinding((ConstraintLayout) rootView, ivAnimationBorder,
          ivAnimationPreviewLogo, tvAnimationName);
    }
    // id still holds the value set before the failing lookup, and getResourceName turns it into a
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
