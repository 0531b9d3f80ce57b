/*
 * Inflates or binds the view_survey_option layout, exposing a selection ImageView and two
 * TextViews as final fields. inflate creates the view and calls bind. bind finds the three
 * children by id and builds the instance through the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class SurveyOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSelection;

  @NonNull
  public final TextView tvSurveyOptionDetails;

  @NonNull
  public final TextView tvSurveyOptionTitle;

  private SurveyOptionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivSelection,
      @NonNull TextView tvSurveyOptionDetails, @NonNull TextView tvSurveyOptionTitle) {
    this.rootView = rootView;
    this.ivSelection = ivSelection;
    this.tvSurveyOptionDetails = tvSurveyOptionDetails;
    this.tvSurveyOptionTitle = tvSurveyOptionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument inflate exists, so callers always state a parent choice. A null
   * parent with attachToParent false is allowed and yields a root without parent LayoutParams.
   */
  @NonNull
  public static SurveyOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that inflate returns the option's own root for bind, while
    // parent still shapes its LayoutParams.
    View root = inflater.inflate(R.layout.view_survey_option, parent, false);
    // With attachToParent true, parent must be non-null. The root is added as the parent's last
    // child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyOptionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.ivSelection;
      ImageView ivSelection = ViewBindings.findChildViewById(rootView, id);
      if (ivSelection == null) {
        break missingId;
      }

      id = R.id.tvSurveyOptionDetails;
      TextView tvSurveyOptionDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvSurveyOptionDetails == null) {
        break missingId;
      }

      id = R.id.tvSurveyOptionTitle;
      TextView tvSurveyOptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSurveyOptionTitle == null) {
        break missingId;
      }

      return new SurveyOptionBinding((ConstraintLayout) rootView, ivSelection, tvSurveyOptionDetails,
          tvSurveyOptionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
