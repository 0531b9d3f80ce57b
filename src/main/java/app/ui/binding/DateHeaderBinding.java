/*
 * Holds the views of a date header: a date text, a day-of-week text and a frame used as an
 * underline. bind resolves the three children by id under the supplied root, in that order. A
 * failed lookup breaks out of the labeled block and raises an exception naming that id. Otherwise,
 * bind builds the holder, whose getRoot returns the root cast to ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.RobotoTextView;

@SuppressWarnings("unused")
public final class DateHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RobotoTextView dateText;

  @NonNull
  public final RobotoTextView dayOfWeekText;

  @NonNull
  public final FrameLayout underline;

  private DateHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull RobotoTextView dateText,
      @NonNull RobotoTextView dayOfWeekText, @NonNull FrameLayout underline) {
    this.rootView = rootView;
    this.dateText = dateText;
    this.dayOfWeekText = dayOfWeekText;
    this.underline = underline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateHeaderBinding bind(@NonNull View rootView) {
    // Set before each lookup so the failure path knows which id was last tried. If tvDate and
    // tvDayOfWeek resolve but underline does not, the message names underline.
    int id;
    missingId: {
      id = R.id.tvDate;
      RobotoTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.tvDayOfWeek;
      RobotoTextView dayOfWeekText = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeekText == null) {
        break missingId;
      }

      id = R.id.underline;
      FrameLayout underline = ViewBindings.findChildViewById(rootView, id);
      if (underline == null) {
        break missingId;
      }

      // The root is cast only here, so a root of another layout type throws ClassCastException
      // even though all children were found.
      return new DateHeaderBinding((ConstraintLayout) rootView, dateText, dayOfWeekText, underline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
