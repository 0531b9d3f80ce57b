/*
 * Gives typed, non-null references to the action image and the two text views inside an inflated
 * row layout. The static bind method is the only way to build one, since the constructor is
 * private. It looks up each child by id under the given root, casts the root to ConstraintLayout
 * and passes everything to the constructor. getRoot hands back that same root, and the child
 * fields stay fixed for the object's lifetime.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

@SuppressWarnings("unused")
public final class ActionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView actionButton;

  @NonNull
  public final AppCompatTextView detailsText;

  @NonNull
  public final AppCompatTextView titleText;

  private ActionItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView actionButton,
      @NonNull AppCompatTextView detailsText, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.detailsText = detailsText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionItemBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up so that the code after the labeled block can name the
    // absent child. For example, if btnAction is found but tvDetails is not, id still holds
    // R.id.tvDetails when the break jumps out.
    int id;
    missingId: {
      id = R.id.btnAction;
      ImageView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.tvDetails;
      AppCompatTextView detailsText = ViewBindings.findChildViewById(rootView, id);
      if (detailsText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast runs only after all three children were found, so a root that is not a
      // ConstraintLayout fails here with ClassCastException rather than the missing-view
      // exception.
      return new ActionItemBinding((ConstraintLayout) rootView, actionButton, detailsText,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
