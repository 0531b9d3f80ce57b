/*
 * Wraps the view_feed_adjust_empty layout so its eight named child views, from btnClose through
 * tvFeatureTitle, are held in final fields. Callers either inflate, which creates the view tree
 * and passes its root straight to bind, or call bind on a view they already have. bind resolves
 * each child by id in declaration order and builds the binding only when none is null; otherwise
 * it throws a NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class FeedAdjustEmptyBinding implements ViewBinding {
  /**
   * Returned by getRoot; its static type comes from the cast in bind, so a root that is not a
   * ConstraintLayout fails at that cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView btnStartTrial;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivEmptySelection;

  @NonNull
  public final ImageView ivLockedFeatureGraphics;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final TextView tvFeatureLocked;

  @NonNull
  public final TextView tvFeatureTitle;

  /**
   * Only reachable from bind, which guarantees each view passed in is non-null, matching the
   * NonNull marks on the fields.
   */
  private FeedAdjustEmptyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnClose,
      @NonNull TextView btnStartTrial, @NonNull View divider,
      @NonNull ImageView ivEmptySelection, @NonNull ImageView ivLockedFeatureGraphics,
      @NonNull TextView tvEmptyHint, @NonNull TextView tvFeatureLocked,
      @NonNull TextView tvFeatureTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnStartTrial = btnStartTrial;
    this.divider = divider;
    this.ivEmptySelection = ivEmptySelection;
    this.ivLockedFeatureGraphics = ivLockedFeatureGraphics;
    this.tvEmptyHint = tvEmptyHint;
    this.tvFeatureLocked = tvFeatureLocked;
    this.tvFeatureTitle = tvFeatureTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached root: null parent and no attach, so the caller adds getRoot to a
   * container later.
   */
  @NonNull
  public static FeedAdjustEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedAdjustEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when a parent is given it only supplies layout params,
    // and the attach, if wanted, happens in the next step.
    View root = inflater.inflate(R.layout.view_feed_adjust_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedAdjustEmptyBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // On a miss, control jumps past the return to the throw, and id keeps the last id tried; e.g.
    // with btnClose, btnStartTrial and divider found but ivEmptySelection missing, the message
    // names ivEmptySelection.
    missingId: {
      id = R.id.btnClose;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnStartTrial;
      TextView btnStartTrial = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTrial == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivEmptySelection;
      ImageView ivEmptySelection = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptySelection == null) {
        break missingId;
      }

      id = R.id.ivLockedFeatureGraphics;
      ImageView ivLockedFeatureGraphics = ViewBindings.findChildViewById(rootView, id);
      if (ivLockedFeatureGraphics == null) {
        break missingId;
      }

      id = R.id.tvEmptyHint;
      TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      id = R.id.tvFeatureLocked;
      TextView tvFeatureLocked = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureLocked == null) {
        break missingId;
      }

      id = R.id.tvFeatureTitle;
      TextView tvFeatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureTitle == null) {
        break missingId;
      }

      return new FeedAdjustEmptyBinding((ConstraintLayout) rootView, btnClose, btnStartTrial,
          divider, ivEmptySelection, ivLockedFeatureGraphics, tvEmptyHint, tvFeatureLocked,
          tvFeatureTitle);
    }
    // getResourceName expands the int id into the package:type/entry form; an id these resources
    // do not know would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
