/*
 * Maps an existing square media tile view, with a SquareConstraintLayout root, to typed references
 * for its six required children: a modification view, three images, a selection container and a
 * text. bind is the only factory and no inflate is offered, so the tile must be inflated elsewhere
 * and passed in. Lookups run in a fixed order, and the first missing id stops binding with an
 * exception naming it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.SquareConstraintLayout;
import io.meltelor.image.ui.view.modification.ImageModificationView;

public final class MediaItemBinding2 implements ViewBinding {
  @NonNull
  private final SquareConstraintLayout rootView;

  /**
   * Same object as rootView, set from the root cast in bind.
   */
  @NonNull
  public final SquareConstraintLayout layout;

  @NonNull
  public final ImageModificationView media;

  @NonNull
  public final ImageView info;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView selection;

  @NonNull
  public final RelativeLayout selectionLayout;

  @NonNull
  public final AppCompatTextView infoText;

  private MediaItemBinding2(@NonNull SquareConstraintLayout rootView,
      @NonNull SquareConstraintLayout layout, @NonNull ImageModificationView media,
      @NonNull ImageView info, @NonNull ImageView image, @NonNull ImageView selection,
      @NonNull RelativeLayout selectionLayout, @NonNull AppCompatTextView infoText) {
    this.rootView = rootView;
    this.layout = layout;
    this.media = media;
    this.info = info;
    this.image = image;
    this.selection = selection;
    this.selectionLayout = selectionLayout;
    this.infoText = infoText;
  }

  @Override
  @NonNull
  public SquareConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaItemBinding2 bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root of another class fails immediately with
      // ClassCastException.
      SquareConstraintLayout layout = (SquareConstraintLayout) rootView;

      id = R.id.cvMedia;
      // Field names differ from ids here: media comes from cvMedia, image from ivMedia, info from
      // ivInfo and infoText from tvInfo.
      ImageModificationView media = ViewBindings.findChildViewById(rootView, id);
      if (media == null) {
        break missingId;
      }

      id = R.id.ivInfo;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.ivMedia;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ivSelection;
      ImageView selection = ViewBindings.findChildViewById(rootView, id);
      if (selection == null) {
        break missingId;
      }

      id = R.id.rlSelection;
      RelativeLayout selectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectionLayout == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      AppCompatTextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      return new MediaItemBinding2((SquareConstraintLayout) rootView, layout, media, info, image,
          selection, selectionLayout, infoText);
    }
    // id holds the last value set before the break, naming the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
