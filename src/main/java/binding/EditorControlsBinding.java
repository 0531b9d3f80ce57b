/*
 * Collects typed references to the children of one already inflated editor-controls view tree, so
 * calling code can use each view as a field instead of searching the hierarchy itself. The static
 * bind method is the only way to get an instance. It looks up every required child by resource id
 * in a fixed sequence and throws at the first absent one, naming that id's resource. If all are
 * found, it passes them to the private constructor. One child is wrapped in its own
 * ProgressOverlayBinding before it is stored, and getRoot hands back the same view that bind
 * received.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;

import io.meltelor.create.R;
import io.meltelor.create.ui.view.EditorSplitTimelineView;
import io.meltelor.create.ui.view.EditorTimelineView;

/**
 * All fields are final and are assigned once in the private constructor, so a binding keeps
 * pointing at the views that were found when bind ran.
 */
public final class EditorControlsBinding implements ViewBinding {
  /**
   * Holds the view given to bind, kept private and reached only through getRoot. bind casts it to
   * ConstraintLayout, so the root of the bound tree has to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is typed with the concrete widget class that bind requests for its id, such
   * as TextView, LinearLayout or ImageView, so callers can call that class's methods without
   * casting.
   */
  @NonNull
  public final TextView btn15SecPeriod;

  @NonNull
  public final TextView btn20SecPeriod;

  @NonNull
  public final TextView btn30SecPeriod;

  @NonNull
  public final TextView btn60SecPeriod;

  @NonNull
  public final LinearLayout btnAdd;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final LinearLayout btnCut;

  @NonNull
  public final LinearLayout btnDelete;

  @NonNull
  public final ImageView btnMute;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final ImageView btnPause;

  @NonNull
  public final ImageView btnRepeatMode;

  @NonNull
  public final LinearLayout btnReplace;

  @NonNull
  public final LinearLayout btnSplit;

  @NonNull
  public final TextView btnSplit15SecPeriod;

  @NonNull
  public final TextView btnSplit20SecPeriod;

  @NonNull
  public final TextView btnSplit30SecPeriod;

  @NonNull
  public final TextView btnSplit60SecPeriod;

  @NonNull
  public final ImageView btnSplitTimelineCancel;

  @NonNull
  public final ImageView btnSplitTimelineDone;

  @NonNull
  public final ImageView btnTimelineCancel;

  @NonNull
  public final ImageView btnTimelineDone;

  @NonNull
  public final LinearLayout btnTrim;

  @NonNull
  public final LinearLayout rootMainControls;

  @NonNull
  public final FrameLayout rootPause;

  @NonNull
  public final FlexboxLayout rootPeriods;

  @NonNull
  public final FlexboxLayout rootSegmentControls;

  @NonNull
  public final FlexboxLayout rootSplitPeriods;

  @NonNull
  public final ConstraintLayout rootSplitTimelineView;

  @NonNull
  public final ConstraintLayout rootTimelineView;

  /**
   * This binding sets nothing on the RecyclerView; any adapter is attached by whoever holds the
   * binding.
   */
  @NonNull
  public final RecyclerView rvSegments;

  @NonNull
  public final LinearLayout timelineControls;

  @NonNull
  public final TextView tvSplitTimelineDuration;

  @NonNull
  public final TextView tvSplitTimelineHint;

  @NonNull
  public final TextView tvSplitTimelineTitle;

  @NonNull
  public final TextView tvTimelineDuration;

  @NonNull
  public final TextView tvTimelineHint;

  @NonNull
  public final TextView tvTimelineTitle;

  @NonNull
  public final TextView tvTotalDuration;

  @NonNull
  public final ConstraintLayout viewBlockingProgress;

  /**
   * These two fields use app-specific view classes. They are found with the same generic lookup as
   * the plain widgets, so the declared type here must match the class of the view that carries the
   * id in the layout.
   */
  @NonNull
  public final EditorTimelineView viewFramesTimeline;

  /**
   * Unlike every other field, this is a nested binding rather than a View. The overlay's own
   * children are reached through it, and the overlay's top view through its getRoot.
   */
  @NonNull
  public final ProgressOverlayBinding viewProgressRoot;

  @NonNull
  public final EditorSplitTimelineView viewSplitTimeline;

  /**
   * Stores each argument unchanged. The parameter order must match the argument list in bind
   * exactly. Many neighbouring parameters share a type, such as the runs of TextViews, so swapping
   * two would still compile but would silently put the wrong view behind a field.
   */
  private EditorControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btn15SecPeriod, @NonNull TextView btn20SecPeriod,
      @NonNull TextView btn30SecPeriod, @NonNull TextView btn60SecPeriod,
      @NonNull LinearLayout btnAdd, @NonNull TextView btnCancel, @NonNull LinearLayout btnCut,
      @NonNull LinearLayout btnDelete, @NonNull ImageView btnMute, @NonNull TextView btnNext,
      @NonNull ImageView btnPause, @NonNull ImageView btnRepeatMode,
      @NonNull LinearLayout btnReplace, @NonNull LinearLayout btnSplit,
      @NonNull TextView btnSplit15SecPeriod, @NonNull TextView btnSplit20SecPeriod,
      @NonNull TextView btnSplit30SecPeriod, @NonNull TextView btnSplit60SecPeriod,
      @NonNull ImageView btnSplitTimelineCancel, @NonNull ImageView btnSplitTimelineDone,
      @NonNull ImageView btnTimelineCancel, @NonNull ImageView btnTimelineDone,
      @NonNull LinearLayout btnTrim, @NonNull LinearLayout rootMainControls,
      @NonNull FrameLayout rootPause, @NonNull FlexboxLayout rootPeriods,
      @NonNull FlexboxLayout rootSegmentControls, @NonNull FlexboxLayout rootSplitPeriods,
      @NonNull ConstraintLayout rootSplitTimelineView,
      @NonNull ConstraintLayout rootTimelineView, @NonNull RecyclerView rvSegments,
      @NonNull LinearLayout timelineControls, @NonNull TextView tvSplitTimelineDuration,
      @NonNull TextView tvSplitTimelineHint, @NonNull TextView tvSplitTimelineTitle,
      @NonNull TextView tvTimelineDuration, @NonNull TextView tvTimelineHint,
      @NonNull TextView tvTimelineTitle, @NonNull TextView tvTotalDuration,
      @NonNull ConstraintLayout viewBlockingProgress,
      @NonNull EditorTimelineView viewFramesTimeline, @NonNull ProgressOverlayBinding viewProgressRoot,
      @NonNull EditorSplitTimelineView viewSplitTimeline) {
    this.rootView = rootView;
    this.btn15SecPeriod = btn15SecPeriod;
    this.btn20SecPeriod = btn20SecPeriod;
    this.btn30SecPeriod = btn30SecPeriod;
    this.btn60SecPeriod = btn60SecPeriod;
    this.btnAdd = btnAdd;
    this.btnCancel = btnCancel;
    this.btnCut = btnCut;
    this.btnDelete = btnDelete;
    this.btnMute = btnMute;
    this.btnNext = btnNext;
    this.btnPause = btnPause;
    this.btnRepeatMode = btnRepeatMode;
    this.btnReplace = btnReplace;
    this.btnSplit = btnSplit;
    this.btnSplit15SecPeriod = btnSplit15SecPeriod;
    this.btnSplit20SecPeriod = btnSplit20SecPeriod;
    this.btnSplit30SecPeriod = btnSplit30SecPeriod;
    this.btnSplit60SecPeriod = btnSplit60SecPeriod;
    this.btnSplitTimelineCancel = btnSplitTimelineCancel;
    this.btnSplitTimelineDone = btnSplitTimelineDone;
    this.btnTimelineCancel = btnTimelineCancel;
    this.btnTimelineDone = btnTimelineDone;
    this.btnTrim = btnTrim;
    this.rootMainControls = rootMainControls;
    this.rootPause = rootPause;
    this.rootPeriods = rootPeriods;
    this.rootSegmentControls = rootSegmentControls;
    this.rootSplitPeriods = rootSplitPeriods;
    this.rootSplitTimelineView = rootSplitTimelineView;
    this.rootTimelineView = rootTimelineView;
    this.rvSegments = rvSegments;
    this.timelineControls = timelineControls;
    this.tvSplitTimelineDuration = tvSplitTimelineDuration;
    this.tvSplitTimelineHint = tvSplitTimelineHint;
    this.tvSplitTimelineTitle = tvSplitTimelineTitle;
    this.tvTimelineDuration = tvTimelineDuration;
    this.tvTimelineHint = tvTimelineHint;
    this.tvTimelineTitle = tvTimelineTitle;
    this.tvTotalDuration = tvTotalDuration;
    this.viewBlockingProgress = viewBlockingProgress;
    this.viewFramesTimeline = viewFramesTimeline;
    this.viewProgressRoot = viewProgressRoot;
    this.viewSplitTimeline = viewSplitTimeline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Works only on an already inflated view and inflates nothing itself. It either returns a
   * binding with every field non-null or throws, so callers never receive a partly filled
   * instance.
   */
  @NonNull
  public static EditorControlsBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported.
    int id;
    // Any failed lookup breaks out of this labeled block straight to the throw below it. Only a
    // complete run reaches the return inside the block, so the code after the block runs only on
    // failure.
    missingId: {
      // Lookups follow the field order. When several ids are absent, only the first in this
      // sequence is reported. For example, if btnMute and btnNext are both missing, the message
      // names btnMute, because the break happens at btnMute's check before btnNext's id is ever
      // assigned.
      id = R.id.btn15SecPeriod;
      TextView btn15SecPeriod = ViewBindings.findChildViewById(rootView, id);
      if (btn15SecPeriod == null) {
        break missingId;
      }

      id = R.id.btn20SecPeriod;
      TextView btn20SecPeriod = ViewBindings.findChildViewById(rootView, id);
      if (btn20SecPeriod == null) {
        break missingId;
      }

      id = R.id.btn30SecPeriod;
      TextView btn30SecPeriod = ViewBindings.findChildViewById(rootView, id);
      if (btn30SecPeriod == null) {
        break missingId;
      }

      id = R.id.btn60SecPeriod;
      TextView btn60SecPeriod = ViewBindings.findChildViewById(rootView, id);
      if (btn60SecPeriod == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      LinearLayout btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCut;
      LinearLayout btnCut = ViewBindings.findChildViewById(rootView, id);
      if (btnCut == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      LinearLayout btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnMute;
      ImageView btnMute = ViewBindings.findChildViewById(rootView, id);
      if (btnMute == null) {
        break missingId;
      }

      id = R.id.btnNext;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPause;
      ImageView btnPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.btnRepeatMode;
      ImageView btnRepeatMode = ViewBindings.findChildViewById(rootView, id);
      if (btnRepeatMode == null) {
        break missingId;
      }

      id = R.id.btnReplace;
      LinearLayout btnReplace = ViewBindings.findChildViewById(rootView, id);
      if (btnReplace == null) {
        break missingId;
      }

      id = R.id.btnSplit;
      LinearLayout btnSplit = ViewBindings.findChildViewById(rootView, id);
      if (btnSplit == null) {
        break missingId;
      }

      // This second group of four TextViews is looked up by separate ids from the first group.
      // Each id is checked on its own, so the layout has to keep all eight.
      id = R.id.btnSplit15SecPeriod;
      TextView btnSplit15SecPeriod = ViewBindings.findChildViewById(rootView, id);
      if (btnSplit15SecPeriod == null) {
        break missingId;
      }

      id = R.id.btnSplit20SecPeriod;
      TextView btnSplit20SecPeriod = ViewBindings.findChildViewById(rootView, id);
      if (btnSplit20SecPeriod == null) {
        break missingId;
      }

      id = R.id.btnSplit30SecPeriod;
      TextView btnSplit30SecPeriod = ViewBindings.findChildViewById(rootView, id);
      if (btnSplit30SecPeriod == null) {
        break missingId;
      }

      id = R.id.btnSplit60SecPeriod;
      TextView btnSplit60SecPeriod = ViewBindings.findChildViewById(rootView, id);
      if (btnSplit60SecPeriod == null) {
        break missingId;
      }

      id = R.id.btnSplitTimelineCancel;
      ImageView btnSplitTimelineCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnSplitTimelineCancel == null) {
        break missingId;
      }

      id = R.id.btnSplitTimelineDone;
      ImageView btnSplitTimelineDone = ViewBindings.findChildViewById(rootView, id);
      if (btnSplitTimelineDone == null) {
        break missingId;
      }

      id = R.id.btnTimelineCancel;
      ImageView btnTimelineCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnTimelineCancel == null) {
        break missingId;
      }

      id = R.id.btnTimelineDone;
      ImageView btnTimelineDone = ViewBindings.findChildViewById(rootView, id);
      if (btnTimelineDone == null) {
        break missingId;
      }

      id = R.id.btnTrim;
      LinearLayout btnTrim = ViewBindings.findChildViewById(rootView, id);
      if (btnTrim == null) {
        break missingId;
      }

      id = R.id.rootMainControls;
      LinearLayout rootMainControls = ViewBindings.findChildViewById(rootView, id);
      if (rootMainControls == null) {
        break missingId;
      }

      id = R.id.rootPause;
      FrameLayout rootPause = ViewBindings.findChildViewById(rootView, id);
      if (rootPause == null) {
        break missingId;
      }

      id = R.id.rootPeriods;
      FlexboxLayout rootPeriods = ViewBindings.findChildViewById(rootView, id);
      if (rootPeriods == null) {
        break missingId;
      }

      id = R.id.rootSegmentControls;
      FlexboxLayout rootSegmentControls = ViewBindings.findChildViewById(rootView, id);
      if (rootSegmentControls == null) {
        break missingId;
      }

      id = R.id.rootSplitPeriods;
      FlexboxLayout rootSplitPeriods = ViewBindings.findChildViewById(rootView, id);
      if (rootSplitPeriods == null) {
        break missingId;
      }

      id = R.id.rootSplitTimelineView;
      ConstraintLayout rootSplitTimelineView = ViewBindings.findChildViewById(rootView, id);
      if (rootSplitTimelineView == null) {
        break missingId;
      }

      id = R.id.rootTimelineView;
      ConstraintLayout rootTimelineView = ViewBindings.findChildViewById(rootView, id);
      if (rootTimelineView == null) {
        break missingId;
      }

      // Even a RecyclerView goes through the same null check, so a layout without this id fails
      // here rather than later when an adapter is set.
      id = R.id.rvSegments;
      RecyclerView rvSegments = ViewBindings.findChildViewById(rootView, id);
      if (rvSegments == null) {
        break missingId;
      }

      id = R.id.timelineControls;
      LinearLayout timelineControls = ViewBindings.findChildViewById(rootView, id);
      if (timelineControls == null) {
        break missingId;
      }

      id = R.id.tvSplitTimelineDuration;
      TextView tvSplitTimelineDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvSplitTimelineDuration == null) {
        break missingId;
      }

      id = R.id.tvSplitTimelineHint;
      TextView tvSplitTimelineHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSplitTimelineHint == null) {
        break missingId;
      }

      id = R.id.tvSplitTimelineTitle;
      TextView tvSplitTimelineTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSplitTimelineTitle == null) {
        break missingId;
      }

      id = R.id.tvTimelineDuration;
      TextView tvTimelineDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvTimelineDuration == null) {
        break missingId;
      }

      id = R.id.tvTimelineHint;
      TextView tvTimelineHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTimelineHint == null) {
        break missingId;
      }

      id = R.id.tvTimelineTitle;
      TextView tvTimelineTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTimelineTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalDuration;
      TextView tvTotalDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDuration == null) {
        break missingId;
      }

      id = R.id.viewBlockingProgress;
      ConstraintLayout viewBlockingProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewBlockingProgress == null) {
        break missingId;
      }

      // findChildViewById is generic, so the conversion to EditorTimelineView happens at this
      // assignment. If the id belonged to a view of another class, this line would throw
      // ClassCastException instead of reaching the missing-view message below.
      id = R.id.viewFramesTimeline;
      EditorTimelineView viewFramesTimeline = ViewBindings.findChildViewById(rootView, id);
      if (viewFramesTimeline == null) {
        break missingId;
      }

      // This child is fetched as a plain View because its typed children are looked up by the
      // nested binding, not here.
      id = R.id.viewProgressRoot;
      View viewProgressRoot = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressRoot == null) {
        break missingId;
      }
      // The nested bind runs inside the labeled block. If it throws, that exception leaves this
      // method as it is, and does not go through the missing-id message below.
      ProgressOverlayBinding binding_viewProgressRoot = ProgressOverlayBinding.bind(viewProgressRoot);

      // This check comes after the nested binding is built, so a problem inside the overlay is
      // reported before a missing viewSplitTimeline would be.
      id = R.id.viewSplitTimeline;
      EditorSplitTimelineView viewSplitTimeline = ViewBindings.findChildViewById(rootView, id);
      if (viewSplitTimeline == null) {
        break missingId;
      }

      // The root is cast only after every child has been found. A root of another class therefore
      // fails here with ClassCastException, and only when all ids are present. The arguments must
      // stay in constructor order.
      return new EditorControlsBinding((ConstraintLayout) rootView, btn15SecPeriod, btn20SecPeriod,
          btn30SecPeriod, btn60SecPeriod, btnAdd, btnCancel, btnCut, btnDelete, btnMute, btnNext,
          btnPause, btnRepeatMode, btnReplace, btnSplit, btnSplit15SecPeriod, btnSplit20SecPeriod,
          btnSplit30SecPeriod, btnSplit60SecPeriod, btnSplitTimelineCancel, btnSplitTimelineDone,
          btnTimelineCancel, btnTimelineDone, btnTrim, rootMainControls, rootPause, rootPeriods,
          rootSegmentControls, rootSplitPeriods, rootSplitTimelineView, rootTimelineView, rvSegments,
          timelineControls, tvSplitTimelineDuration, tvSplitTimelineHint, tvSplitTimelineTitle,
          tvTimelineDuration, tvTimelineHint, tvTimelineTitle, tvTotalDuration,
          viewBlockingProgress, viewFramesTimeline, binding_viewProgressRoot, viewSplitTimeline);
    }
    // Reached only through a break, so id still holds the id whose lookup returned null.
    // getResourceName turns it into the full resource name, with package, type and entry, which
    // makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The required view is reported at bind time, which is why every field can be declared
    // @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
