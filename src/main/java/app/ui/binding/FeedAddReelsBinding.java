/*
 * Inflates or binds the view_feed_add_reels layout and exposes its eight children, including a
 * VideoView and an ImageView, as final typed fields. inflate always routes through bind, which
 * finds each child by id under the root and stops at the first one absent. Otherwise it builds the
 * binding through the private constructor, so no field on a returned instance is null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class FeedAddReelsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAdd;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnSelectDate;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivReelsPreview;

  @NonNull
  public final TextView tvRearrangeHint;

  @NonNull
  public final TextView tvSetTimeHint;

  /**
   * vvReelsPreview is bound as a VideoView. A layout that gives this id to another view class
   * fails at lookup with ClassCastException, not later when the field is used.
   */
  @NonNull
  public final VideoView vvReelsPreview;

  private FeedAddReelsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnAdd,
      @NonNull TextView btnCancel, @NonNull TextView btnSelectDate, @NonNull View divider,
      @NonNull ImageView ivReelsPreview, @NonNull TextView tvRearrangeHint,
      @NonNull TextView tvSetTimeHint, @NonNull VideoView vvReelsPreview) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnCancel = btnCancel;
    this.btnSelectDate = btnSelectDate;
    this.divider = divider;
    this.ivReelsPreview = ivReelsPreview;
    this.tvRearrangeHint = tvRearrangeHint;
    this.tvSetTimeHint = tvSetTimeHint;
    this.vvReelsPreview = vvReelsPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedAddReelsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment, so the root's layout_
    // attributes are not turned into LayoutParams until the caller adds the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedAddReelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the inflated root as the return value. With true,
    // LayoutInflater would return parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.view_feed_add_reels, parent, false);
    // Attaching by hand after inflation gives the same tree as attachToRoot true while still
    // returning the root. parent must be non-null when this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedAddReelsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.btnAdd;
      TextView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSelectDate;
      TextView btnSelectDate = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectDate == null) {
        break missingId;
      }

      // R.id.divider is also looked up by FeedAddMenuBinding. The search is limited to
      // rootView's descendants, so the shared id does not mix up the two layouts.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivReelsPreview;
      ImageView ivReelsPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivReelsPreview == null) {
        break missingId;
      }

      id = R.id.tvRearrangeHint;
      TextView tvRearrangeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvRearrangeHint == null) {
        break missingId;
      }

      id = R.id.tvSetTimeHint;
      TextView tvSetTimeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSetTimeHint == null) {
        break missingId;
      }

      id = R.id.vvReelsPreview;
      VideoView vvReelsPreview = ViewBindings.findChildViewById(rootView, id);
      if (vvReelsPreview == null) {
        break missingId;
      }

      return new FeedAddReelsBinding((ConstraintLayout) rootView, btnAdd, btnCancel, btnSelectDate,
          divider, ivReelsPreview, tvRearrangeHint, tvSetTimeHint, vvReelsPreview);
    }
    // getResourceName turns id into a package:type/entry name, so a missing tvSetTimeHint gives a
    // message ending in id/tvSetTimeHint. A later id in the order, such as vvReelsPreview, is not
    // checked once an earlier one fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
