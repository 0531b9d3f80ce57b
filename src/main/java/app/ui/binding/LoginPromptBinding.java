/*
 * Exposes nine required children of a ConstraintLayout root: seven CustomTextView views, a
 * Guideline and an ImageView. bind looks them up in declaration order and aborts at the first
 * missing id with a NullPointerException that names it. Otherwise it builds the binding through
 * the private constructor. There is no inflate method, so the caller inflates the layout and
 * passes its root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.CustomTextView;

public final class LoginPromptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Buttons here are CustomTextView rather than Button. Each lookup requires that class or a
   * subclass under its id, otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CustomTextView btnCreateBoard;

  @NonNull
  public final CustomTextView btnHowItWorks;

  @NonNull
  public final CustomTextView btnLoginWithInstagram;

  @NonNull
  public final CustomTextView btnSocialLogin;

  /**
   * A Guideline is itself a View subclass, so it is found by id like the others and must be
   * present even though it only positions its siblings.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView ivPlaceholder;

  @NonNull
  public final CustomTextView tvInfo;

  @NonNull
  public final CustomTextView tvMessage1;

  @NonNull
  public final CustomTextView tvMessage2;

  private LoginPromptBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView btnCreateBoard, @NonNull CustomTextView btnHowItWorks,
      @NonNull CustomTextView btnLoginWithInstagram, @NonNull CustomTextView btnSocialLogin,
      @NonNull Guideline guideline, @NonNull ImageView ivPlaceholder, @NonNull CustomTextView tvInfo,
      @NonNull CustomTextView tvMessage1, @NonNull CustomTextView tvMessage2) {
    this.rootView = rootView;
    this.btnCreateBoard = btnCreateBoard;
    this.btnHowItWorks = btnHowItWorks;
    this.btnLoginWithInstagram = btnLoginWithInstagram;
    this.btnSocialLogin = btnSocialLogin;
    this.guideline = guideline;
    this.ivPlaceholder = ivPlaceholder;
    this.tvInfo = tvInfo;
    this.tvMessage1 = tvMessage1;
    this.tvMessage2 = tvMessage2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginPromptBinding bind(@NonNull View rootView) {
    // Holds whichever id is being resolved, so the error path after the block can report it.
    int id;
    // Lookups run in field order. For example, if btnCreateBoard and btnHowItWorks resolve but the
    // third id does not, id is left at that third id and the later six are never searched.
    missingId: {
      id = R.id.btnCreateBoard;
      CustomTextView btnCreateBoard = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateBoard == null) {
        break missingId;
      }

      id = R.id.btnHowItWorks;
      CustomTextView btnHowItWorks = ViewBindings.findChildViewById(rootView, id);
      if (btnHowItWorks == null) {
        break missingId;
      }

      id = R.id.btnLoginWithInstagram;
      CustomTextView btnLoginWithInstagram = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginWithInstagram == null) {
        break missingId;
      }

      id = R.id.btnSocialLogin;
      CustomTextView btnSocialLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnSocialLogin == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.ivPlaceholder;
      ImageView ivPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      CustomTextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvMessage1;
      CustomTextView tvMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage1 == null) {
        break missingId;
      }

      id = R.id.tvMessage2;
      CustomTextView tvMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage2 == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout throws ClassCastException for any other root class, even
      // after all nine children resolved.
      return new LoginPromptBinding((ConstraintLayout) rootView, btnCreateBoard, btnHowItWorks,
          btnLoginWithInstagram, btnSocialLogin, guideline, ivPlaceholder, tvInfo, tvMessage1,
          tvMessage2);
    }
    // Converts the int id kept from the failed lookup into its package:type/entry resource name so
    // the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
