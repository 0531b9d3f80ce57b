/*
 * Wraps an already inflated view tree and exposes five required children as typed final fields.
 * The only entry point is bind. It looks each child up by id, hands them to the private
 * constructor, and throws a NullPointerException naming the first id it cannot find. There is no
 * inflate method, so callers must inflate the layout themselves and pass its root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class ArchiveEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout emptyBlock;

  @NonNull
  public final ImageView ivEmptyLogo;

  @NonNull
  public final RecyclerView rvArchive;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final TextView tvEmptyTitle;

  private ArchiveEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout emptyBlock, @NonNull ImageView ivEmptyLogo,
      @NonNull RecyclerView rvArchive, @NonNull TextView tvEmptyMessage,
      @NonNull TextView tvEmptyTitle) {
    this.rootView = rootView;
    this.emptyBlock = emptyBlock;
    this.ivEmptyLogo = ivEmptyLogo;
    this.rvArchive = rvArchive;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvEmptyTitle = tvEmptyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArchiveEmptyBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set
    // to the id that failed. For example, if emptyBlock is found but ivEmptyLogo is not, the
    // message names ivEmptyLogo and the remaining three ids are never searched.
    missingId: {
      id = R.id.emptyBlock;
      ConstraintLayout emptyBlock = ViewBindings.findChildViewById(rootView, id);
      if (emptyBlock == null) {
        break missingId;
      }

      id = R.id.ivEmptyLogo;
      ImageView ivEmptyLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyLogo == null) {
        break missingId;
      }

      id = R.id.rvArchive;
      RecyclerView rvArchive = ViewBindings.findChildViewById(rootView, id);
      if (rvArchive == null) {
        break missingId;
      }

      id = R.id.tvEmptyMessage;
      TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      id = R.id.tvEmptyTitle;
      TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      // The cast assumes the root itself is a ConstraintLayout, so any other root type throws
      // ClassCastException even when all five children exist.
      return new ArchiveEmptyBinding((ConstraintLayout) rootView, emptyBlock, ivEmptyLogo,
          rvArchive, tvEmptyMessage, tvEmptyTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
