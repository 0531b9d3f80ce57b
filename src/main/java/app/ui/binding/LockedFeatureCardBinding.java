/*
 * Binds a card that advertises a locked feature. It has a close image, two text buttons (continue
 * and try with ads), a feature image, a header and title and subtitle texts. bind checks seven
 * children one at a time, in declaration order, and aborts on the first absent one with a
 * NullPointerException naming its resource. When all are present, it passes them with the root,
 * cast to ConstraintLayout, to the private constructor. The result is an immutable holder, and
 * getRoot returns the root that was passed in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

@SuppressWarnings("unused")
public final class LockedFeatureCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView continueButton;

  @NonNull
  public final TextView tryWithAdsButton;

  @NonNull
  public final ImageView featureImage;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  private LockedFeatureCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull TextView continueButton,
      @NonNull TextView tryWithAdsButton, @NonNull ImageView featureImage,
      @NonNull TextView headerText, @NonNull AppCompatTextView subtitleText,
      @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.tryWithAdsButton = tryWithAdsButton;
    this.featureImage = featureImage;
    this.headerText = headerText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockedFeatureCardBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so that after a break it still carries the id that failed.
    // For example, a layout lacking only tvSubTitle produces a message naming tvSubTitle, after
    // the first five lookups have succeeded.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw below.
    // This keeps a single error path for all seven checks.
    missingId: {
      id = R.id.btnClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      TextView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.btnTryWithAds;
      TextView tryWithAdsButton = ViewBindings.findChildViewById(rootView, id);
      if (tryWithAdsButton == null) {
        break missingId;
      }

      id = R.id.ivLockedFeatureGraphics;
      ImageView featureImage = ViewBindings.findChildViewById(rootView, id);
      if (featureImage == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast then assumes the inflated root is
      // a ConstraintLayout and throws ClassCastException if it is not.
      return new LockedFeatureCardBinding((ConstraintLayout) rootView, closeButton, continueButton,
          tryWithAdsButton, featureImage, headerText, subtitleText, titleText);
    }
    // Converts the failing id to its full name, of the form package:id/tvHeader. It is then
    // appended to the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
