/*
 * Binds a CardView item holding a single ImageView; the card field and getRoot both return the
 * root itself, and bind fails only when ivItem is absent or the root is not a CardView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class ItemImageBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView ivItem;

  private ItemImageBinding(@NonNull CardView rootView, @NonNull CardView card,
      @NonNull ImageView ivItem) {
    this.rootView = rootView;
    this.card = card;
    this.ivItem = ivItem;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is the card, so the cast comes first and throws ClassCastException before
      // any lookup if the types differ.
      CardView card = (CardView) rootView;

      id = R.id.ivItem;
      ImageView ivItem = ViewBindings.findChildViewById(rootView, id);
      if (ivItem == null) {
        break missingId;
      }

      return new ItemImageBinding((CardView) rootView, card, ivItem);
    }
    // ivItem is the only lookup, so it is the only id this message can name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
