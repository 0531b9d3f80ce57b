/*
 * Binds one planner list item layout to typed fields: a media image, a scheduled icon, caption and
 * scheduled-on text, and an underline view. inflate creates the item view from its layout and
 * calls bind. bind looks up the five children by id and stops at the first missing one to throw
 * with its resource name. Otherwise it wraps the children with the ConstraintLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.CustomTextView;
import io.meltelor.components.RobotoTextView;
import io.meltelor.components.SquareWidthImageView;

public final class PlannerItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final SquareWidthImageView ivMedia;

  @NonNull
  public final ImageView ivScheduledIcon;

  @NonNull
  public final CustomTextView tvCaption;

  @NonNull
  public final RobotoTextView tvScheduledOn;

  /**
   * Typed as a plain View, so a view of any class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View underline;

  private PlannerItemBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull SquareWidthImageView ivMedia, @NonNull ImageView ivScheduledIcon,
      @NonNull CustomTextView tvCaption, @NonNull RobotoTextView tvScheduledOn,
      @NonNull View underline) {
    this.rootLayout = rootLayout;
    this.ivMedia = ivMedia;
    this.ivScheduledIcon = ivScheduledIcon;
    this.tvCaption = tvCaption;
    this.tvScheduledOn = tvScheduledOn;
    this.underline = underline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static PlannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only for layout params, and attachToRoot is false. Attaching happens
    // by hand afterwards, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.recyclerview_planner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlannerItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.ivMedia;
      // The lookup result is assigned to the declared type. A view with this id but of another
      // class fails with ClassCastException rather than the missing-view error.
      SquareWidthImageView ivMedia = ViewBindings.findChildViewById(rootView, id);
      if (ivMedia == null) {
        break missingId;
      }

      id = R.id.ivScheduledIcon;
      ImageView ivScheduledIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivScheduledIcon == null) {
        break missingId;
      }

      id = R.id.tvCaption;
      CustomTextView tvCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvCaption == null) {
        break missingId;
      }

      id = R.id.tvScheduledOn;
      RobotoTextView tvScheduledOn = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduledOn == null) {
        break missingId;
      }

      id = R.id.underline;
      View underline = ViewBindings.findChildViewById(rootView, id);
      if (underline == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type surfaces only after every child is found.
      return new PlannerItemBinding((ConstraintLayout) rootView, ivMedia, ivScheduledIcon,
          tvCaption, tvScheduledOn, underline);
    }
    // When several views are absent, the lookup order ivMedia, ivScheduledIcon, tvCaption,
    // tvScheduledOn, underline decides which one is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
