/*
 * Gives typed access to the views of the guide short content layout, either by inflating
 * R.layout.view_guide_short_content_v2 itself or by binding a view inflated elsewhere. inflate
 * always inflates detached, optionally adds the result to the parent, then hands the root to bind.
 * bind looks up six required children in order and throws, naming the first one absent. The root
 * doubles as the layout field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class GuideShortContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView guideLabel;

  @NonNull
  public final TextView guideName;

  @NonNull
  public final TextView guideNumber;

  @NonNull
  public final AppCompatTextView guideText;

  private GuideShortContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull Guideline guideline, @NonNull ImageView logo,
      @NonNull TextView guideLabel, @NonNull TextView guideName, @NonNull TextView guideNumber,
      @NonNull AppCompatTextView guideText) {
    this.rootView = rootView;
    this.layout = layout;
    this.guideline = guideline;
    this.logo = logo;
    this.guideLabel = guideLabel;
    this.guideName = guideName;
    this.guideNumber = guideNumber;
    this.guideText = guideText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent is nullable, but passing true for attachToParent with a null parent throws
   * NullPointerException at addView.
   */
  @NonNull
  public static GuideShortContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the
    // parent's type without attaching. Attaching is done separately below, so the returned root is
    // the inflated view, not the parent.
    View root = inflater.inflate(R.layout.view_guide_short_content_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideShortContentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root of another type fails with
      // ClassCastException before any id is checked.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.guidelineMiddle;
      // A Guideline is also a child view of the ConstraintLayout, so it is found by id like the
      // text and image views.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.tvGuideLabel;
      TextView guideLabel = ViewBindings.findChildViewById(rootView, id);
      if (guideLabel == null) {
        break missingId;
      }

      id = R.id.tvGuideName;
      TextView guideName = ViewBindings.findChildViewById(rootView, id);
      if (guideName == null) {
        break missingId;
      }

      id = R.id.tvGuideNumber;
      TextView guideNumber = ViewBindings.findChildViewById(rootView, id);
      if (guideNumber == null) {
        break missingId;
      }

      id = R.id.tvGuideText;
      AppCompatTextView guideText = ViewBindings.findChildViewById(rootView, id);
      if (guideText == null) {
        break missingId;
      }

      // layout and rootView are the same object, and getRoot returns it through rootView.
      return new GuideShortContentBinding((ConstraintLayout) rootView, layout, guideline, logo,
          guideLabel, guideName, guideNumber, guideText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
