/*
 * Binds a ConstraintLayout-rooted promo layout to three text views fetched by id, one of them the
 * try-now view. A binding is built only when all three exist; otherwise a NullPointerException
 * names the first missing one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class SmartReelPromoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TextView, so only TextView and View methods are available on it without a cast.
   */
  @NonNull
  public final TextView tryNowButton;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView titleText;

  private SmartReelPromoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tryNowButton,
      @NonNull TextView descriptionText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.tryNowButton = tryNowButton;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmartReelPromoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each miss breaks out with id naming that view, so later ids are never looked up.
    missingId: {
      id = R.id.btnTryNow;
      TextView tryNowButton = ViewBindings.findChildViewById(rootView, id);
      if (tryNowButton == null) {
        break missingId;
      }

      id = R.id.tvSmartReelDescription;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.tvSmartReelTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only here, after all three lookups succeed; a root of another type throws
      // ClassCastException.
      return new SmartReelPromoBinding((ConstraintLayout) rootView, tryNowButton, descriptionText,
          titleText);
    }
    // With only the title absent, the message ends in id/tvSmartReelTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
