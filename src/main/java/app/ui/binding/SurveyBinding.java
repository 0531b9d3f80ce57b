/*
 * Binds a survey screen whose root is a MotionLayout to ten children: close and continue controls,
 * a header group (background, logo, title and subtitle texts), a slide indicator, and a scrollable
 * content area with its own header text. bind looks each up by id in a fixed order and returns a
 * binding only when all ten are present; otherwise a NullPointerException names the first missing
 * one. getRoot returns the root typed as MotionLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class SurveyBinding implements ViewBinding {
  /**
   * Kept as MotionLayout, so getRoot callers can use it without a cast.
   */
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView continueButton;

  @NonNull
  public final View headerBackground;

  @NonNull
  public final ImageView headerLogo;

  @NonNull
  public final View slideIndicator;

  /**
   * surveyContent and surveyScrollView are separate lookups; both are found by searching below the
   * root, so their nesting in the layout does not matter here.
   */
  @NonNull
  public final LinearLayout surveyContent;

  @NonNull
  public final NestedScrollView surveyScrollView;

  @NonNull
  public final TextView contentHeaderText;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView subHeaderText;

  /**
   * Private; only bind calls it, after every lookup has returned non-null.
   */
  private SurveyBinding(@NonNull MotionLayout rootView, @NonNull ImageView closeButton,
      @NonNull TextView continueButton, @NonNull View headerBackground,
      @NonNull ImageView headerLogo, @NonNull View slideIndicator,
      @NonNull LinearLayout surveyContent, @NonNull NestedScrollView surveyScrollView,
      @NonNull TextView contentHeaderText, @NonNull TextView headerText,
      @NonNull TextView subHeaderText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.headerBackground = headerBackground;
    this.headerLogo = headerLogo;
    this.slideIndicator = slideIndicator;
    this.surveyContent = surveyContent;
    this.surveyScrollView = surveyScrollView;
    this.contentHeaderText = contentHeaderText;
    this.headerText = headerText;
    this.subHeaderText = subHeaderText;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // All ten lookups share one exit: a null breaks out with id already set to the view just
    // sought.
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

      id = R.id.headerBackground;
      View headerBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.ivHeaderLogo;
      ImageView headerLogo = ViewBindings.findChildViewById(rootView, id);
      if (headerLogo == null) {
        break missingId;
      }

      id = R.id.slideIndicator;
      View slideIndicator = ViewBindings.findChildViewById(rootView, id);
      if (slideIndicator == null) {
        break missingId;
      }

      id = R.id.surveyContent;
      LinearLayout surveyContent = ViewBindings.findChildViewById(rootView, id);
      if (surveyContent == null) {
        break missingId;
      }

      id = R.id.svSurvey;
      NestedScrollView surveyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (surveyScrollView == null) {
        break missingId;
      }

      id = R.id.tvContentHeader;
      TextView contentHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (contentHeaderText == null) {
        break missingId;
      }

      // Ids such as tvHeader and btnClose also appear in other bindings here; R.id gives each name
      // one constant, and each bind searches only under its own root.
      id = R.id.tvHeader;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.tvSubHeader;
      TextView subHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (subHeaderText == null) {
        break missingId;
      }

      // The cast to MotionLayout happens only here, after all children are found; a root of
      // another type throws ClassCastException.
      return new SurveyBinding((MotionLayout) rootView, closeButton, continueButton,
          headerBackground, headerLogo, slideIndicator, surveyContent, surveyScrollView,
          contentHeaderText, headerText, subHeaderText);
    }
    // With everything through svSurvey found and tvContentHeader absent, the message ends in
    // id/tvContentHeader.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
