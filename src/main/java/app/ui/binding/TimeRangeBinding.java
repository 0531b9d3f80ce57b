/*
 * Binds an already inflated view with a ConstraintLayout root to its children lnLeft, lnRight and
 * tvTime, checked in that order; the first missing one ends bind with a NullPointerException
 * naming its id, otherwise the three views are stored in final fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class TimeRangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout lnLeft;

  @NonNull
  public final FrameLayout lnRight;

  @NonNull
  public final TextView tvTime;

  private TimeRangeBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout lnLeft,
      @NonNull FrameLayout lnRight, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.lnLeft = lnLeft;
    this.lnRight = lnRight;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeRangeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A null lookup breaks here to the throw with id left at that lookup; e.g. with lnLeft found
    // and lnRight missing, lnRight is named even if tvTime is missing too.
    missingId: {
      id = R.id.lnLeft;
      FrameLayout lnLeft = ViewBindings.findChildViewById(rootView, id);
      if (lnLeft == null) {
        break missingId;
      }

      id = R.id.lnRight;
      FrameLayout lnRight = ViewBindings.findChildViewById(rootView, id);
      if (lnRight == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast runs only after all three lookups, so a non-ConstraintLayout root fails here with
      // ClassCastException.
      return new TimeRangeBinding((ConstraintLayout) rootView, lnLeft, lnRight, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
