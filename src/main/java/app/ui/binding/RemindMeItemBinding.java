/*
 * Binds a reminder row made of a delete button, an icon and a text label. bind finds the three
 * children under the supplied root, in that order, and breaks out at the first absent one to throw
 * an exception naming it. On success, it wraps them with the root, cast to ConstraintLayout, in a
 * holder whose fields never change. getRoot returns that root.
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

@SuppressWarnings("unused")
public final class RemindMeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SquareHeightImageView removeButton;

  @NonNull
  public final ImageView remindMeIcon;

  @NonNull
  public final TextView remindMeText;

  private RemindMeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull SquareHeightImageView removeButton, @NonNull ImageView remindMeIcon,
      @NonNull TextView remindMeText) {
    this.rootView = rootView;
    this.removeButton = removeButton;
    this.remindMeIcon = remindMeIcon;
    this.remindMeText = remindMeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemindMeItemBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the throw after the labeled block names the right
    // child. For example, if ivRemindMeOn is absent, the delete button lookup has already
    // succeeded and the message names ivRemindMeOn.
    int id;
    missingId: {
      id = R.id.btnRemindMeDelete;
      // The delete button is looked up as the custom square-height image view type, so the layout
      // must declare that class for this id.
      SquareHeightImageView removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.ivRemindMeOn;
      ImageView remindMeIcon = ViewBindings.findChildViewById(rootView, id);
      if (remindMeIcon == null) {
        break missingId;
      }

      id = R.id.tvRemindMeOn;
      TextView remindMeText = ViewBindings.findChildViewById(rootView, id);
      if (remindMeText == null) {
        break missingId;
      }

      // All three children were found by this point, and the cast then requires the inflated root
      // to be a ConstraintLayout.
      return new RemindMeItemBinding((ConstraintLayout) rootView, removeButton, remindMeIcon,
          remindMeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
