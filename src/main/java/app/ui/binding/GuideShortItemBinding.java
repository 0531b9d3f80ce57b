/*
 * Binds the guide short item layout's ConstraintLayout root to six required children: three image
 * views, two text views and a plain View. inflate creates R.layout.view_guide_short_item detached,
 * optionally attaches it, and passes it to bind. bind checks each id in order, stops at the first
 * missing one and throws with its resource name. Only getRoot exposes the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class GuideShortItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView likeButton;

  @NonNull
  public final ImageView lockedIcon;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final TextView guideNumber;

  @NonNull
  public final TextView guidePreview;

  /**
   * Typed as a plain View, so any view class under viewReadIndicator is accepted.
   */
  @NonNull
  public final View readIndicator;

  private GuideShortItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView likeButton,
      @NonNull ImageView lockedIcon, @NonNull ImageView shareButton,
      @NonNull TextView guideNumber, @NonNull TextView guidePreview,
      @NonNull View readIndicator) {
    this.rootView = rootView;
    this.likeButton = likeButton;
    this.lockedIcon = lockedIcon;
    this.shareButton = shareButton;
    this.guideNumber = guideNumber;
    this.guidePreview = guidePreview;
    this.readIndicator = readIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, parent must not be null, otherwise addView throws
   * NullPointerException.
   */
  @NonNull
  public static GuideShortItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the item root itself. When a parent
    // is given, it still supplies layout params.
    View root = inflater.inflate(R.layout.view_guide_short_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideShortItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivLikeBtn;
      // The search covers rootView's children, not the root, so an id placed on the root would not
      // satisfy it.
      ImageView likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.ivLocked;
      ImageView lockedIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockedIcon == null) {
        break missingId;
      }

      id = R.id.ivShareBtn;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.tvGuideNumber;
      TextView guideNumber = ViewBindings.findChildViewById(rootView, id);
      if (guideNumber == null) {
        break missingId;
      }

      id = R.id.tvGuidePreview;
      TextView guidePreview = ViewBindings.findChildViewById(rootView, id);
      if (guidePreview == null) {
        break missingId;
      }

      id = R.id.viewReadIndicator;
      View readIndicator = ViewBindings.findChildViewById(rootView, id);
      if (readIndicator == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all six lookups succeed. A root of
      // another type passes every check and then fails with ClassCastException.
      return new GuideShortItemBinding((ConstraintLayout) rootView, likeButton, lockedIcon,
          shareButton, guideNumber, guidePreview, readIndicator);
    }
    // id still holds the value being tested when the break happened, which names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
