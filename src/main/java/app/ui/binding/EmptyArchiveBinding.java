/*
 * Binds a layout that pairs an archive RecyclerView with an empty-state block of logo, title and
 * message, all under a ConstraintLayout root. The caller inflates the layout, and bind finds the
 * five children by id in order, returning the binding or throwing with the name of the first id
 * not found.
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

public final class EmptyArchiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout looked up among the root's descendants, separate from rootView, which is
   * also a ConstraintLayout.
   */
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

  private EmptyArchiveBinding(@NonNull ConstraintLayout rootView,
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
  public static EmptyArchiveBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // findChildViewById searches the children of rootView and their subtrees but not rootView
    // itself, so an id set on the root would not be found here.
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

      // All five children were found; the only failure still possible is the cast if rootView is
      // not a ConstraintLayout.
      return new EmptyArchiveBinding((ConstraintLayout) rootView, emptyBlock, ivEmptyLogo, rvArchive,
          tvEmptyMessage, tvEmptyTitle);
    }
    // Converts the failing id into its resource name so the thrown message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
