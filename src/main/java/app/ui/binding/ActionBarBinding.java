/*
 * Wraps an inflated action-bar layout so callers get its back button and title as typed fields
 * instead of searching the view tree each time. bind is the only way to build an instance. It
 * looks up each id below the given root, and on the first miss it jumps out of the labelled block
 * and throws with that id's resource name.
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

public final class ActionBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView actionBackButton;

  @NonNull
  public final TextView title;

  private ActionBarBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageView actionBackButton, @NonNull TextView title) {
    this.rootLayout = rootLayout;
    this.actionBackButton = actionBackButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActionBarBinding bind(@NonNull View rootView) {
    int id;
    // The label gives every failed lookup one shared error path, and id keeps the last id tried.
    // If btnActionBack is found but tvTitle is not, the message names tvTitle.
    missingId: {
      id = R.id.btnActionBack;
      ImageView actionBackButton = ViewBindings.findChildViewById(rootView, id);
      if (actionBackButton == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActionBarBinding((ConstraintLayout) rootView, actionBackButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
