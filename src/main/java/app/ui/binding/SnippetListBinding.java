/*
 * Binds a snippet list screen, rooted in a ConstraintLayout, to a RecyclerView, an empty-state
 * group (container, logo, title, message) and an included progress layout wrapped in
 * ProgressBinding. bind fetches each by id in a fixed order and builds the nested progress binding
 * from the included view. It returns a binding only when every child was found; otherwise the
 * first missing id is named in a NullPointerException.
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

import app.ui.common.ProgressBinding;
import io.meltelor.R;

public final class SnippetListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up separately from emptyLogo, emptyTitle and emptyMessage, so each empty-state view is
   * reachable directly whether or not it sits inside this container.
   */
  @NonNull
  public final ConstraintLayout emptyBlock;

  @NonNull
  public final ImageView emptyLogo;

  @NonNull
  public final RecyclerView snippetList;

  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final TextView emptyTitle;

  /**
   * Wraps the included viewProgress layout rather than holding the raw view.
   */
  @NonNull
  public final ProgressBinding progressIndicator;

  private SnippetListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout emptyBlock, @NonNull ImageView emptyLogo,
      @NonNull RecyclerView snippetList, @NonNull TextView emptyMessage,
      @NonNull TextView emptyTitle, @NonNull ProgressBinding progressIndicator) {
    this.rootView = rootView;
    this.emptyBlock = emptyBlock;
    this.emptyLogo = emptyLogo;
    this.snippetList = snippetList;
    this.emptyMessage = emptyMessage;
    this.emptyTitle = emptyTitle;
    this.progressIndicator = progressIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnippetListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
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

      id = R.id.rvSnippets;
      RecyclerView snippetList = ViewBindings.findChildViewById(rootView, id);
      if (snippetList == null) {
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

      id = R.id.viewProgress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      // The progress lookup comes last, so its binding is created only after every other child has
      // been found.
      ProgressBinding progressIndicator = ProgressBinding.bind(viewProgress);

      return new SnippetListBinding((ConstraintLayout) rootView, emptyBlock, emptyLogo, snippetList,
          emptyMessage, emptyTitle, progressIndicator);
    }
    // With all views present except rvSnippets, the message ends in id/rvSnippets.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
