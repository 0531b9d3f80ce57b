/*
 * Binds a dialog for a locked feature. It has a close image, continue and try-with-ads text
 * buttons, a feature image, a header, a separate new-feature header, and title and subtitle texts.
 * bind resolves eight children by id under the given root, strictly in the order listed. If a
 * lookup returns null, it stops immediately and throws with that child's resource name. Otherwise,
 * the found views and the root, cast to ConstraintLayout, go into the private constructor, and
 * getRoot later returns the same root.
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
public final class LockedFeatureDialogBinding2 implements ViewBinding {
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
  public final TextView newFeatureHeader;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  private LockedFeatureDialogBinding2(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull TextView continueButton,
      @NonNull TextView tryWithAdsButton, @NonNull ImageView featureImage,
      @NonNull TextView headerText, @NonNull TextView newFeatureHeader,
      @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.tryWithAdsButton = tryWithAdsButton;
    this.featureImage = featureImage;
    this.headerText = headerText;
    this.newFeatureHeader = newFeatureHeader;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockedFeatureDialogBinding2 bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress; the failure path reads it after the labeled block
    // ends. If both tvNewFeatureHeader and tvTitle are absent, only tvNewFeatureHeader is
    // reported, because it is looked up first and the search stops there.
    int id;
    // Any break from this block bypasses the return and lands on the single throw that follows, so
    // every check shares one error message.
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

      // tvNewFeatureHeader is required like every other child; a layout without it cannot be bound
      // at all.
      id = R.id.tvNewFeatureHeader;
      TextView newFeatureHeader = ViewBindings.findChildViewById(rootView, id);
      if (newFeatureHeader == null) {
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

      // Runs only after all eight lookups succeeded, which is why every field can be declared
      // NonNull. The cast throws ClassCastException if the root is some other layout type.
      return new LockedFeatureDialogBinding2((ConstraintLayout) rootView, closeButton,
          continueButton, tryWithAdsButton, featureImage, headerText, newFeatureHeader, subtitleText,
          titleText);
    }
    // Resolves the numeric id to a name of the form package:id/tvHeader for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
