/*
 * Gives typed access to a frame range screen: a ConstraintLayout root holding a frames timeline
 * list, start and end range labels, and two custom selector views. bind runs on an already
 * inflated root and looks up all five children by ID. It fails on the first one absent, and
 * otherwise passes them to the private constructor. The public fields and the root are final, so
 * they keep the views found at bind time.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;
import io.meltelor.create.ui.view.FrameRangeSelector;
import io.meltelor.create.ui.view.FrameSidesRangeSelector;

public final class FrameRangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvFramesTimeline;

  @NonNull
  public final TextView tvEndRange;

  @NonNull
  public final TextView tvStartRange;

  @NonNull
  public final FrameRangeSelector viewFrameRangeSelector;

  @NonNull
  public final FrameSidesRangeSelector viewFrameSidesRangeSelector;

  private FrameRangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvFramesTimeline, @NonNull TextView tvEndRange,
      @NonNull TextView tvStartRange, @NonNull FrameRangeSelector viewFrameRangeSelector,
      @NonNull FrameSidesRangeSelector viewFrameSidesRangeSelector) {
    this.rootView = rootView;
    this.rvFramesTimeline = rvFramesTimeline;
    this.tvEndRange = tvEndRange;
    this.tvStartRange = tvStartRange;
    this.viewFrameRangeSelector = viewFrameRangeSelector;
    this.viewFrameSidesRangeSelector = viewFrameSidesRangeSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameRangeBinding bind(@NonNull View rootView) {
    // id holds the ID of the lookup in progress, so when a break leaves the labeled block it names
    // the view that was not found.
    int id;
    // Each failed lookup breaks out of this block instead of throwing in place, so all five checks
    // share one throw. Example: if rvFramesTimeline is found but tvEndRange is not, the block
    // exits with id equal to R.id.tvEndRange and the found list is dropped.
    missingId: {
      id = R.id.rvFramesTimeline;
      RecyclerView rvFramesTimeline = ViewBindings.findChildViewById(rootView, id);
      if (rvFramesTimeline == null) {
        break missingId;
      }

      id = R.id.tvEndRange;
      TextView tvEndRange = ViewBindings.findChildViewById(rootView, id);
      if (tvEndRange == null) {
        break missingId;
      }

      id = R.id.tvStartRange;
      TextView tvStartRange = ViewBindings.findChildViewById(rootView, id);
      if (tvStartRange == null) {
        break missingId;
      }

      id = R.id.viewFrameRangeSelector;
      FrameRangeSelector viewFrameRangeSelector = ViewBindings.findChildViewById(rootView, id);
      if (viewFrameRangeSelector == null) {
        break missingId;
      }

      id = R.id.viewFrameSidesRangeSelector;
      FrameSidesRangeSelector viewFrameSidesRangeSelector = ViewBindings.findChildViewById(rootView, id);
      if (viewFrameSidesRangeSelector == null) {
        break missingId;
      }

      return new FrameRangeBinding((ConstraintLayout) rootView, rvFramesTimeline, tvEndRange,
          tvStartRange, viewFrameRangeSelector, viewFrameSidesRangeSelector);
    }
    // Reached only after a break. getResourceName turns the numeric ID into its full resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
