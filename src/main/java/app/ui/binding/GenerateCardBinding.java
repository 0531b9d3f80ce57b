/*
 * Gives typed access to three children of a ConstraintLayout root: two image views and a caption
 * TextView. bind finds each child by id and stops at the first one that is missing. It then throws
 * with that id's resource name, so a returned instance never holds a null field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.SquareHeightImageView;

public final class GenerateCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivGenerate;

  /**
   * Unlike the plain ImageView above, this field requires the layout's view with this id to be a
   * SquareHeightImageView or a subclass of it.
   */
  @NonNull
  public final SquareHeightImageView ivPremiumFeature;

  @NonNull
  public final TextView tvGenerateCaption;

  private GenerateCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivGenerate,
      @NonNull SquareHeightImageView ivPremiumFeature, @NonNull TextView tvGenerateCaption) {
    this.rootView = rootView;
    this.ivGenerate = ivGenerate;
    this.ivPremiumFeature = ivPremiumFeature;
    this.tvGenerateCaption = tvGenerateCaption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenerateCardBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ivGenerate;
      ImageView ivGenerate = ViewBindings.findChildViewById(rootView, id);
      if (ivGenerate == null) {
        break missingId;
      }

      id = R.id.ivPremiumFeature;
      // The generic lookup casts at this assignment, so a view of another class under this id
      // throws ClassCastException here instead of yielding null.
      SquareHeightImageView ivPremiumFeature = ViewBindings.findChildViewById(rootView, id);
      if (ivPremiumFeature == null) {
        break missingId;
      }

      id = R.id.tvGenerateCaption;
      TextView tvGenerateCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvGenerateCaption == null) {
        break missingId;
      }

      return new GenerateCardBinding((ConstraintLayout) rootView, ivGenerate, ivPremiumFeature,
          tvGenerateCaption);
    }
    // getResourceName turns the numeric id into a string of the form package:type/name. For
    // example, the message ends in id/tvGenerateCaption when only the caption is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
