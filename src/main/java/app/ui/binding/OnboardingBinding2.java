/*
 * Binds an onboarding screen: a ConstraintLayout root with a close ImageView, a continue
 * FloatingActionButton, two Guidelines, title and subtitle AppCompatTextViews and a ViewPager2 of
 * slides. The bind method looks up these seven children by id in declaration order. It returns a
 * populated binding only if all of them exist. Otherwise it throws a NullPointerException whose
 * message is the resource name of the first missing id. The root is cast to ConstraintLayout only
 * after every lookup has succeeded.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.meltelor.R;

public final class OnboardingBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final FloatingActionButton btnContinue;

  /**
   * Guidelines are views themselves, so they are found and required just like the visible
   * children.
   */
  @NonNull
  public final Guideline guidelinePages;

  /**
   * Also a required Guideline; bind fails if it is missing, even though it draws nothing.
   */
  @NonNull
  public final Guideline guidelineSubscribeButton;

  @NonNull
  public final AppCompatTextView tvSubTitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final ViewPager2 vpOnBoardingSlides;

  private OnboardingBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull FloatingActionButton btnContinue, @NonNull Guideline guidelinePages,
      @NonNull Guideline guidelineSubscribeButton, @NonNull AppCompatTextView tvSubTitle,
      @NonNull AppCompatTextView tvTitle, @NonNull ViewPager2 vpOnBoardingSlides) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnContinue = btnContinue;
    this.guidelinePages = guidelinePages;
    this.guidelineSubscribeButton = guidelineSubscribeButton;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.vpOnBoardingSlides = vpOnBoardingSlides;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingBinding2 bind(@NonNull View rootView) {
    // Rewritten before each lookup, so that after an early exit it names the child that was not
    // found.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      // The type is inferred from the assignment, so a view with this id that is not a
      // FloatingActionButton throws ClassCastException here instead of being reported as missing.
      FloatingActionButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.guidelinePages;
      Guideline guidelinePages = ViewBindings.findChildViewById(rootView, id);
      if (guidelinePages == null) {
        break missingId;
      }

      id = R.id.guidelineSubscribeButton;
      Guideline guidelineSubscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSubscribeButton == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      AppCompatTextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vpOnBoardingSlides;
      ViewPager2 vpOnBoardingSlides = ViewBindings.findChildViewById(rootView, id);
      if (vpOnBoardingSlides == null) {
        // Leaving the labeled block jumps straight to the error path, so a binding with a null
        // field is never built.
        break missingId;
      }

      // Reached only when all seven children are present; a root of another type throws
      // ClassCastException here.
      return new OnboardingBinding2((ConstraintLayout) rootView, btnClose, btnContinue,
          guidelinePages, guidelineSubscribeButton, tvSubTitle, tvTitle, vpOnBoardingSlides);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if btnClose and btnContinue are found but guidelinePages is absent, the message
    // names R.id.guidelinePages.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
