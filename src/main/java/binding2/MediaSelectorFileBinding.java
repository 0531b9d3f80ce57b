/*
 * Binds one view_media_selector_file hierarchy whose root is a SquareConstraintLayout, and exposes
 * the root plus four child views as final fields. inflate creates the hierarchy and hands it to
 * bind; bind can also be called on an existing view. bind looks up the children in a fixed order
 * and throws on the first one that is absent, so every field of a returned instance is set.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.core.ui.view.SquareConstraintLayout;
import io.meltelor.media.R;
import io.meltelor.media.ui.view.SelectionView;

/**
 * ViewBinding implementation for R.layout.view_media_selector_file
 *
 */
public final class MediaSelectorFileBinding implements ViewBinding {
  @NonNull
  private final SquareConstraintLayout root;

  /**
   * Same object as root: bind assigns rootView to both.
   */
  @NonNull
  public final SquareConstraintLayout contentLayout;

  @NonNull
  public final RelativeLayout selectionLayout;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final ImageView mediaIcon;

  @NonNull
  public final SelectionView selectionView;

  private MediaSelectorFileBinding(@NonNull SquareConstraintLayout rootView,
      @NonNull SquareConstraintLayout contentLayout, @NonNull RelativeLayout selectionLayout,
      @NonNull ImageView infoIcon, @NonNull ImageView mediaIcon,
      @NonNull SelectionView selectionView) {
    this.root = rootView;
    this.contentLayout = contentLayout;
    this.selectionLayout = selectionLayout;
    this.infoIcon = infoIcon;
    this.mediaIcon = mediaIcon;
    this.selectionView = selectionView;
  }

  @Override
  @NonNull
  public SquareConstraintLayout getRoot() {
    return root;
  }

  /**
   * The view is inflated detached and is added to parent only when attachToParent is true, which
   * then requires a non-null parent. Passing parent to inflate lets the root take its layout
   * params from it.
   */
  @NonNull
  public static MediaSelectorFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_media_selector_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaSelectorFileBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // before any missing child is reported.
      SquareConstraintLayout contentLayout = (SquareConstraintLayout) rootView;

      id = R.id.ilSelection;
      RelativeLayout selectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectionLayout == null) {
        break missingId;
      }

      id = R.id.ivInfo;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.ivMedia;
      ImageView mediaIcon = ViewBindings.findChildViewById(rootView, id);
      if (mediaIcon == null) {
        break missingId;
      }

      id = R.id.tvSelection;
      // The generic lookup result is assigned straight to a SelectionView variable. A view with
      // this id of another type therefore fails with ClassCastException, not through the null
      // check.
      SelectionView selectionView = ViewBindings.findChildViewById(rootView, id);
      if (selectionView == null) {
        break missingId;
      }

      return new MediaSelectorFileBinding((SquareConstraintLayout) rootView, contentLayout,
          selectionLayout, infoIcon, mediaIcon, selectionView);
    }
    // Reached only after a break, when id still holds the id whose lookup returned null; for
    // example, R.id.ivMedia if that image is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
