/*
 * Binds an inflated layout rooted in a ConstraintLayout to typed view references. bind looks up
 * each required child by id in a fixed order, wraps the two included layouts in their own
 * bindings, and passes everything to the private constructor, so a binding is either complete or
 * never built. A missing child stops the walk, and its resource name is reported in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.common.ProgressBinding;
import io.meltelor.R;

public final class ActionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView likeButton;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final GuideShortContentBinding guideContent;

  /**
   * The root passed to bind, cast again; it is the same object getRoot returns and is not looked
   * up by id.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ProgressBinding progressIndicator;

  private ActionsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
      @NonNull ImageView likeButton, @NonNull ImageView shareButton,
      @NonNull GuideShortContentBinding guideContent, @NonNull ConstraintLayout rootLayout,
      @NonNull ProgressBinding progressIndicator) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.likeButton = likeButton;
    this.shareButton = shareButton;
    this.guideContent = guideContent;
    this.rootLayout = rootLayout;
    this.progressIndicator = progressIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnLike;
      ImageView likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.guideContent;
      View guideContent = ViewBindings.findChildViewById(rootView, id);
      if (guideContent == null) {
        break missingId;
      }
      // The nested binding is built as soon as the included view is found, before the later
      // lookups run.
      GuideShortContentBinding binding_guideContent = GuideShortContentBinding.bind(guideContent);

      // This cast comes before the viewProgress check, so a root that is not a ConstraintLayout
      // throws ClassCastException even if that child is missing too.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.viewProgress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      ProgressBinding progressIndicator = ProgressBinding.bind(viewProgress);

      return new ActionsBinding((ConstraintLayout) rootView, closeButton, likeButton, shareButton,
          binding_guideContent, rootLayout, progressIndicator);
    }
    // Only reached through a break, so id is the first missing id. With btnClose found and btnLike
    // absent, the message ends in id/btnLike.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
