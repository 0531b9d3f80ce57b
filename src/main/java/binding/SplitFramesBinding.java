/*
 * Gives typed access to a split frames screen: a ConstraintLayout root with a frames timeline
 * list, start, end and split point labels, and a SplitSelectorView. bind resolves the five
 * children in order and builds the binding only when every one is present. Otherwise it throws a
 * NullPointerException naming the first absent ID. The fields are final, so the binding keeps the
 * views found at bind time.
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
import io.meltelor.create.ui.view.SplitSelectorView;

public final class SplitFramesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvFramesTimeline;

  @NonNull
  public final TextView tvEndRange;

  @NonNull
  public final TextView tvSplitPoint;

  @NonNull
  public final TextView tvStartRange;

  @NonNull
  public final SplitSelectorView viewSplitSelector;

  private SplitFramesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvFramesTimeline, @NonNull TextView tvEndRange,
      @NonNull TextView tvSplitPoint, @NonNull TextView tvStartRange,
      @NonNull SplitSelectorView viewSplitSelector) {
    this.rootView = rootView;
    this.rvFramesTimeline = rvFramesTimeline;
    this.tvEndRange = tvEndRange;
    this.tvSplitPoint = tvSplitPoint;
    this.tvStartRange = tvStartRange;
    this.viewSplitSelector = viewSplitSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplitFramesBinding bind(@NonNull View rootView) {
    // Holds the ID being searched. The labeled block below breaks on each null, so this value
    // survives to name the failing view.
    int id;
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

      // tvSplitPoint is looked up third, after tvEndRange. If both were absent, only tvEndRange
      // would be named, because the search stops at the first failure.
      id = R.id.tvSplitPoint;
      TextView tvSplitPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvSplitPoint == null) {
        break missingId;
      }

      id = R.id.tvStartRange;
      TextView tvStartRange = ViewBindings.findChildViewById(rootView, id);
      if (tvStartRange == null) {
        break missingId;
      }

      id = R.id.viewSplitSelector;
      SplitSelectorView viewSplitSelector = ViewBindings.findChildViewById(rootView, id);
      if (viewSplitSelector == null) {
        break missingId;
      }

      // The root cast happens last, after all children are found, so a wrong root type shows up as
      // ClassCastException only when the layout otherwise matches.
      return new SplitFramesBinding((ConstraintLayout) rootView, rvFramesTimeline, tvEndRange,
          tvSplitPoint, tvStartRange, viewSplitSelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
