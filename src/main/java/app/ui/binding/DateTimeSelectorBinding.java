/*
 * Binds a title, two image views and a HorizontalDateSelector under a ConstraintLayout root. It
 * works either from an existing view via bind or by inflating R.layout.view_date_and_time_selector
 * first. Both paths end in bind, which requires all four ids and throws a NullPointerException
 * naming the first one missing.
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
import io.meltelor.components.RobotoTextView;
import io.meltelor.components.horizontaldateselector.HorizontalDateSelector;

public final class DateTimeSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnDone;

  /**
   * Typed as the custom RobotoTextView, so the view under R.id.tvTitle must be that class or a
   * subclass, or the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final RobotoTextView tvTitle;

  @NonNull
  public final HorizontalDateSelector viewDateSelector;

  private DateTimeSelectorBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull ImageView btnDone, @NonNull RobotoTextView tvTitle,
      @NonNull HorizontalDateSelector viewDateSelector) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnDone = btnDone;
    this.tvTitle = tvTitle;
    this.viewDateSelector = viewDateSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateTimeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets inflation build layout params from it. The view is
    // added to parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_date_and_time_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateTimeSelectorBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when a break fires it still holds the failed id; for example,
    // R.id.btnDone if only btnClose was found.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnDone;
      ImageView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      RobotoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewDateSelector;
      HorizontalDateSelector viewDateSelector = ViewBindings.findChildViewById(rootView, id);
      if (viewDateSelector == null) {
        break missingId;
      }

      // Reached only with all four children found; the cast fails if the root is not a
      // ConstraintLayout.
      return new DateTimeSelectorBinding((ConstraintLayout) rootView, btnClose, btnDone, tvTitle,
          viewDateSelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
