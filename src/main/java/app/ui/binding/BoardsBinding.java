/*
 * Binds a list screen made of an add button of type HexView, a RecyclerView and a nested progress
 * layout, with a ConstraintLayout as root. bind finds each child by id in turn and throws on the
 * first one missing, naming its resource. The progress child is itself wrapped through
 * ProgressBinding.bind, so callers reach its inner views through that binding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.hex.HexView;
import app.ui.common.ProgressBinding;

public final class BoardsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HexView btnAdd;

  @NonNull
  public final RecyclerView rvBoards;

  /**
   * A nested binding rather than a View; its root is the child found under R.id.viewProgress.
   */
  @NonNull
  public final ProgressBinding viewProgress;

  private BoardsBinding(@NonNull ConstraintLayout rootView, @NonNull HexView btnAdd,
      @NonNull RecyclerView rvBoards, @NonNull ProgressBinding viewProgress) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.rvBoards = rvBoards;
    this.viewProgress = viewProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoardsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnAdd;
      HexView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.rvBoards;
      RecyclerView rvBoards = ViewBindings.findChildViewById(rootView, id);
      if (rvBoards == null) {
        break missingId;
      }

      id = R.id.viewProgress;
      // Looked up as a plain View because only the nested binding, not this field, keeps a typed
      // reference.
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      // Only reached after the null check, so ProgressBinding.bind is never handed a null view;
      // the resulting binding, not the raw view, is stored.
      ProgressBinding binding_viewProgress = ProgressBinding.bind(viewProgress);

      return new BoardsBinding((ConstraintLayout) rootView, btnAdd, rvBoards, binding_viewProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
