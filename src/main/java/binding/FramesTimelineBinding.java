/*
 * Gives typed access to a RecyclerView and a FramesTimelineView inside one ConstraintLayout root.
 * bind takes an inflated root and looks up the list first, then the timeline. It returns a binding
 * only when both are present.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;
import io.meltelor.create.ui.view.FramesTimelineView;

public final class FramesTimelineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as RecyclerView, so the view under rvContent must be a RecyclerView or a subclass.
   */
  @NonNull
  public final RecyclerView contentList;

  @NonNull
  public final FramesTimelineView viewFramesTimeline;

  private FramesTimelineBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView contentList, @NonNull FramesTimelineView viewFramesTimeline) {
    this.rootView = rootView;
    this.contentList = contentList;
    this.viewFramesTimeline = viewFramesTimeline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FramesTimelineBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with id holding its resource id.
    int id;
    // When both views are absent, rvContent is reported because it is checked first.
    missingId: {
      id = R.id.rvContent;
      RecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.viewFramesTimeline;
      FramesTimelineView viewFramesTimeline = ViewBindings.findChildViewById(rootView, id);
      if (viewFramesTimeline == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FramesTimelineBinding((ConstraintLayout) rootView, contentList,
          viewFramesTimeline);
    }
    // The message ends with the resource name of whichever of the two ids failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
