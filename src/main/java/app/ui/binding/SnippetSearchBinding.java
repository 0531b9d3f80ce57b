/*
 * Binds a ConstraintLayout root holding an AppCompatEditText, two ImageViews, two TextViews and a
 * RecyclerView, found by id under the root. bind then exposes the root a second time as container,
 * and the private constructor stores both references.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class SnippetSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnCreateSnippet;

  @NonNull
  public final ImageView btnSearchClear;

  @NonNull
  public final TextView btnSnippetEmptyCreate;

  @NonNull
  public final AppCompatEditText etSnippetSearch;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvSnippetEmptyLabel;

  /**
   * container is not a separate view. bind assigns it the same object as rootView, so container
   * and getRoot() always return one instance.
   */
  @NonNull
  public final ConstraintLayout container;

  private SnippetSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnCreateSnippet, @NonNull ImageView btnSearchClear,
      @NonNull TextView btnSnippetEmptyCreate, @NonNull AppCompatEditText etSnippetSearch,
      @NonNull RecyclerView rvContent, @NonNull TextView tvSnippetEmptyLabel,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.btnCreateSnippet = btnCreateSnippet;
    this.btnSearchClear = btnSearchClear;
    this.btnSnippetEmptyCreate = btnSnippetEmptyCreate;
    this.etSnippetSearch = etSnippetSearch;
    this.rvContent = rvContent;
    this.tvSnippetEmptyLabel = tvSnippetEmptyLabel;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnippetSearchBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.btnCreateSnippet;
      ImageView btnCreateSnippet = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateSnippet == null) {
        break missingId;
      }

      id = R.id.btnSearchClear;
      ImageView btnSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchClear == null) {
        break missingId;
      }

      id = R.id.btnSnippetEmptyCreate;
      TextView btnSnippetEmptyCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnSnippetEmptyCreate == null) {
        break missingId;
      }

      id = R.id.etSnippetSearch;
      // Typed as AppCompatEditText. The view found under this id must be that class or a subclass,
      // or the generic cast throws ClassCastException.
      AppCompatEditText etSnippetSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSnippetSearch == null) {
        break missingId;
      }

      id = R.id.rvContent;
      // Shares the id rvContent with ContentProgressBinding. The search is confined to this
      // rootView's descendants, so the two layouts do not interfere.
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvSnippetEmptyLabel;
      TextView tvSnippetEmptyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSnippetEmptyLabel == null) {
        break missingId;
      }

      // container is not looked up, because findChildViewById only searches below rootView and so
      // could never return the root. This cast fails exactly when the constructor-call cast would.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new SnippetSearchBinding((ConstraintLayout) rootView, btnCreateSnippet, btnSearchClear,
          btnSnippetEmptyCreate, etSnippetSearch, rvContent, tvSnippetEmptyLabel, container);
    }
    // Only the six looked-up children can be reported here. container has no lookup, so it never
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
