/*
 * Binds the same five child ids as ArchiveEmptyBinding, so either class can wrap a view tree of
 * that shape. bind resolves each child in a fixed order and passes them to the private
 * constructor. The returned object's fields and root never change after construction.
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

public final class ArchiveEmptyViewBinding implements ViewBinding {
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

  private ArchiveEmptyViewBinding(@NonNull ConstraintLayout rootView,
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
    // Returns the same root passed to bind, typed as ConstraintLayout instead of View.
    return rootView;
  }

  @NonNull
  public static ArchiveEmptyViewBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it holds the id that failed rather than
    // the last one tried.
    int id;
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

      // Reached only when all five lookups succeeded. The root is cast to ConstraintLayout, which
      // throws ClassCastException for any other root type.
      return new ArchiveEmptyViewBinding((ConstraintLayout) rootView, emptyBlock, ivEmptyLogo,
          rvArchive, tvEmptyMessage, tvEmptyTitle);
    }
    // getResourceName gives the package:type/entry form, so a missing tvEmptyTitle yields a
    // message ending in id/tvEmptyTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
