/*
 * Binds a titled row layout, whose root is a ConstraintLayout, to a delete button, a hashtags
 * label and a title label. bind expects a view that is already inflated and looks up the three
 * children by id in a fixed order. It throws naming the first missing child, and otherwise builds
 * the binding with the cast root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.RobotoTextView;

public final class TitledRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final RobotoTextView tvHashtags;

  @NonNull
  public final RobotoTextView tvTitle;

  private TitledRowBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView btnDelete,
      @NonNull RobotoTextView tvHashtags, @NonNull RobotoTextView tvTitle) {
    this.rootLayout = rootLayout;
    this.btnDelete = btnDelete;
    this.tvHashtags = tvHashtags;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TitledRowBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.btnDelete;
      // Lookups run in the order btnDelete, tvHashtags, tvTitle, so when several are absent only
      // the earliest one is named in the error.
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.tvHashtags;
      RobotoTextView tvHashtags = ViewBindings.findChildViewById(rootView, id);
      if (tvHashtags == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      RobotoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, after all three lookups have
      // passed.
      return new TitledRowBinding((ConstraintLayout) rootView, btnDelete, tvHashtags, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
