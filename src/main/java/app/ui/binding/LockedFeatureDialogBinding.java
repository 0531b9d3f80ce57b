/*
 * Binds a locked-feature dialog with a ConstraintLayout root. The layout has a header, close and
 * info icons, a lock image and locked-feature text, a message, a divider with an "or" label, a
 * boards label and list, and cancel and continue text views. The caller inflates the layout; bind
 * resolves all twelve children in field order, returning the binding or throwing with the name of
 * the first id that is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class LockedFeatureDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final ImageView btnInfo;

  /**
   * Typed as plain View, so any view type carrying this id passes the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivLocked;

  /**
   * The boards list is a required child; a variant of the layout without it cannot be bound.
   */
  @NonNull
  public final RecyclerView rvBoards;

  @NonNull
  public final TextView tvBoardsLabel;

  @NonNull
  public final TextView tvFeatureLocked;

  @NonNull
  public final TextView tvHeader;

  /**
   * Typed as AppCompatTextView, unlike the other labels, so the view with this id must be that
   * class or a subclass; a plain TextView would fail the generic cast in bind with
   * ClassCastException.
   */
  @NonNull
  public final AppCompatTextView tvMessage;

  @NonNull
  public final TextView tvOrLabel;

  private LockedFeatureDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCancel, @NonNull ImageView btnClose, @NonNull TextView btnContinue,
      @NonNull ImageView btnInfo, @NonNull View divider, @NonNull ImageView ivLocked,
      @NonNull RecyclerView rvBoards, @NonNull TextView tvBoardsLabel,
      @NonNull TextView tvFeatureLocked, @NonNull TextView tvHeader,
      @NonNull AppCompatTextView tvMessage, @NonNull TextView tvOrLabel) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnContinue = btnContinue;
    this.btnInfo = btnInfo;
    this.divider = divider;
    this.ivLocked = ivLocked;
    this.rvBoards = rvBoards;
    this.tvBoardsLabel = tvBoardsLabel;
    this.tvFeatureLocked = tvFeatureLocked;
    this.tvHeader = tvHeader;
    this.tvMessage = tvMessage;
    this.tvOrLabel = tvOrLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockedFeatureDialogBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // With twelve sequential lookups, a failure reports only the first missing id; for example, a
    // layout lacking both divider and tvOrLabel reports divider, and the lookups from ivLocked
    // onward never run.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      TextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      ImageView btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivLocked;
      ImageView ivLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivLocked == null) {
        break missingId;
      }

      id = R.id.rvBoards;
      RecyclerView rvBoards = ViewBindings.findChildViewById(rootView, id);
      if (rvBoards == null) {
        break missingId;
      }

      id = R.id.tvBoardsLabel;
      TextView tvBoardsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardsLabel == null) {
        break missingId;
      }

      id = R.id.tvFeatureLocked;
      TextView tvFeatureLocked = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureLocked == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      AppCompatTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvOrLabel;
      TextView tvOrLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOrLabel == null) {
        break missingId;
      }

      // Every lookup has succeeded here, so all twelve @NonNull fields receive real views.
      return new LockedFeatureDialogBinding((ConstraintLayout) rootView, btnCancel, btnClose,
          btnContinue, btnInfo, divider, ivLocked, rvBoards, tvBoardsLabel, tvFeatureLocked,
          tvHeader, tvMessage, tvOrLabel);
    }
    // getResourceName gives the full resource name for the id that failed, so the message
    // identifies the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
