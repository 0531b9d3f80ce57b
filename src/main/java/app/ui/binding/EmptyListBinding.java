/*
 * Binds a list screen layout that holds a list, an empty-state block with logo and texts, an info
 * text and a progress indicator, exposing each as a typed field. bind looks up every id below the
 * ConstraintLayout root in a fixed order. The first null result breaks out to a shared tail that
 * throws with the id's resource name. The progress child is wrapped by ProgressBinding.bind rather
 * than stored as a view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.common.ProgressBinding;
import io.meltelor.R;
import io.meltelor.components.StatefulRecyclerView;

public final class EmptyListBinding implements ViewBinding {
  /**
   * The same object as the rootView given to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout emptyBlock;

  @NonNull
  public final ImageView emptyLogo;

  /**
   * A StatefulRecyclerView found under rvList. The cast to this type happens at the assignment in
   * bind, so a plain RecyclerView under that id fails with ClassCastException.
   */
  @NonNull
  public final StatefulRecyclerView list;

  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final TextView info;

  /**
   * A nested binding, not a view; its views come from ProgressBinding.bind on the viewProgress
   * child.
   */
  @NonNull
  public final ProgressBinding progress;

  private EmptyListBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout emptyBlock, @NonNull ImageView emptyLogo,
      @NonNull StatefulRecyclerView list, @NonNull TextView emptyMessage,
      @NonNull TextView emptyTitle, @NonNull TextView info,
      @NonNull ProgressBinding progress) {
    this.rootLayout = rootLayout;
    this.emptyBlock = emptyBlock;
    this.emptyLogo = emptyLogo;
    this.list = list;
    this.emptyMessage = emptyMessage;
    this.emptyTitle = emptyTitle;
    this.info = info;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static EmptyListBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so the tail can name the one that failed. For example, a
    // missing tvEmptyTitle stops the walk before tvInfo and viewProgress are checked.
    missingId: {
      id = R.id.emptyBlock;
      ConstraintLayout emptyBlock = ViewBindings.findChildViewById(rootView, id);
      if (emptyBlock == null) {
        break missingId;
      }

      id = R.id.ivEmptyLogo;
      ImageView emptyLogo = ViewBindings.findChildViewById(rootView, id);
      if (emptyLogo == null) {
        break missingId;
      }

      id = R.id.rvList;
      StatefulRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tvEmptyMessage;
      TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.tvEmptyTitle;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.viewProgress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      ProgressBinding bindingProgress = ProgressBinding.bind(viewProgress);

      return new EmptyListBinding((ConstraintLayout) rootView, emptyBlock, emptyLogo, list,
          emptyMessage, emptyTitle, info, bindingProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
