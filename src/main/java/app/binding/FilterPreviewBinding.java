/*
 * Wraps one filter preview item: two ImageViews, a selector View and a name label under a
 * ConstraintLayout. inflate builds the layout and hands the new root to bind, which looks up the
 * four children by id and throws naming the first one missing.
 */
package app.binding;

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

import io.meltelor.image.R;

public final class FilterPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView overlayImage;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final View selectorView;

  @NonNull
  public final TextView nameText;

  private FilterPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView overlayImage,
      @NonNull ImageView previewImage, @NonNull View selectorView, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.overlayImage = overlayImage;
    this.previewImage = previewImage;
    this.selectorView = selectorView;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the returned view the layout's own root rather than the
    // parent, which bind needs because it casts that view to ConstraintLayout; attaching is then
    // done by hand.
    View root = inflater.inflate(R.layout.view_filter_preview, parent, false);
    if (attachToParent) {
      // parent is @Nullable, so calling with attachToParent true and a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterPreviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to report its id.
    int id;
    missingId: {
      id = R.id.ivOverlay;
      ImageView overlayImage = ViewBindings.findChildViewById(rootView, id);
      if (overlayImage == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.selector;
      // Looked up as a plain View, so any view type under the selector id is accepted.
      View selectorView = ViewBindings.findChildViewById(rootView, id);
      if (selectorView == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The root is cast only here, after all four lookups; a root that is not a ConstraintLayout
      // fails with ClassCastException at this point.
      return new FilterPreviewBinding((ConstraintLayout) rootView, overlayImage, previewImage,
          selectorView, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
