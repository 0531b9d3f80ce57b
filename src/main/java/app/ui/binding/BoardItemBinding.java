/*
 * Binds a list item layout whose root must be a ConstraintLayout, collecting two image views and
 * two text views by id. bind searches for them in a fixed order, stops at the first one that is
 * absent and throws an exception carrying that id's resource name. Only when all four are found
 * does it build the binding around the cast root, which getRoot then returns.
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

public final class BoardItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLocked;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final TextView tvBoardType;

  @NonNull
  public final TextView tvTitle;

  private BoardItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLocked,
      @NonNull ImageView ivPreview, @NonNull TextView tvBoardType, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivLocked = ivLocked;
    this.ivPreview = ivPreview;
    this.tvBoardType = tvBoardType;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoardItemBinding bind(@NonNull View rootView) {
    // Holds the id last searched for. The labelled block below breaks out on the first null, so
    // later ids are never looked up and the message reports this one.
    int id;
    missingId: {
      id = R.id.ivLocked;
      ImageView ivLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivLocked == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.tvBoardType;
      TextView tvBoardType = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardType == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-id error.
      return new BoardItemBinding((ConstraintLayout) rootView, ivLocked, ivPreview, tvBoardType, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
