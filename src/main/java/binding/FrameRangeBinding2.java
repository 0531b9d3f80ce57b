/*
 * Binds a frame-range layout. bind looks up six children of a ConstraintLayout root in order and
 * builds the binding only when all of them exist; otherwise the first absent id is named in a
 * NullPointerException. The views are a frames RecyclerView, a FrameRangeSelector, start, end and
 * duration labels, and a locked-duration icon.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;
import io.meltelor.create.ui.view.FrameRangeSelector;

public final class FrameRangeBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView lockedDurationIcon;

  @NonNull
  public final RecyclerView framesList;

  @NonNull
  public final TextView endRangeLabel;

  @NonNull
  public final TextView rangeDurationLabel;

  @NonNull
  public final TextView startRangeLabel;

  @NonNull
  public final FrameRangeSelector rangeSelector;

  /**
   * Private, so bind, which calls it only after every lookup is non-null, is the only way to build
   * one.
   */
  private FrameRangeBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView lockedDurationIcon,
      @NonNull RecyclerView framesList, @NonNull TextView endRangeLabel,
      @NonNull TextView rangeDurationLabel, @NonNull TextView startRangeLabel,
      @NonNull FrameRangeSelector rangeSelector) {
    this.rootView = rootView;
    this.lockedDurationIcon = lockedDurationIcon;
    this.framesList = framesList;
    this.endRangeLabel = endRangeLabel;
    this.rangeDurationLabel = rangeDurationLabel;
    this.startRangeLabel = startRangeLabel;
    this.rangeSelector = rangeSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * id is set before each lookup, so when one fails, for example tvRangeDuration, the first three
   * lookups succeed and that id is the one reported.
   */
  @NonNull
  public static FrameRangeBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivLockedDuration;
      ImageView lockedDurationIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockedDurationIcon == null) {
        break missingId;
      }

      // framesList is bound from rvFramesTimeline and rangeSelector from viewFrameRangeSelector;
      // the field names do not match these ids.
      id = R.id.rvFramesTimeline;
      RecyclerView framesList = ViewBindings.findChildViewById(rootView, id);
      if (framesList == null) {
        break missingId;
      }

      id = R.id.tvEndRange;
      TextView endRangeLabel = ViewBindings.findChildViewById(rootView, id);
      if (endRangeLabel == null) {
        break missingId;
      }

      id = R.id.tvRangeDuration;
      TextView rangeDurationLabel = ViewBindings.findChildViewById(rootView, id);
      if (rangeDurationLabel == null) {
        break missingId;
      }

      id = R.id.tvStartRange;
      TextView startRangeLabel = ViewBindings.findChildViewById(rootView, id);
      if (startRangeLabel == null) {
        break missingId;
      }

      id = R.id.viewFrameRangeSelector;
      FrameRangeSelector rangeSelector = ViewBindings.findChildViewById(rootView, id);
      if (rangeSelector == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a ConstraintLayout.
      return new FrameRangeBinding2((ConstraintLayout) rootView, lockedDurationIcon, framesList,
          endRangeLabel, rangeDurationLabel, startRangeLabel, rangeSelector);
    }
    // Reached only by a break, with id naming the missing view in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
