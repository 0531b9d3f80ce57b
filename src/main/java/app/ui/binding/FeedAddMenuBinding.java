/*
 * Inflates or binds the view_feed_add_menu layout and exposes its three TextView buttons, its
 * divider and its selector as final fields. Both inflate overloads end in bind, which looks up the
 * five children by id and builds the binding through the private constructor. Callers that already
 * hold an inflated view can call bind directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class FeedAddMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnBlank;

  @NonNull
  public final TextView btnPost;

  @NonNull
  public final TextView btnReels;

  @NonNull
  public final View divider;

  @NonNull
  public final View selector;

  private FeedAddMenuBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnBlank,
      @NonNull TextView btnPost, @NonNull TextView btnReels, @NonNull View divider,
      @NonNull View selector) {
    this.rootView = rootView;
    this.btnBlank = btnBlank;
    this.btnPost = btnPost;
    this.btnReels = btnReels;
    this.divider = divider;
    this.selector = selector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedAddMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no parent to build LayoutParams from,
    // and nothing is attached. The caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedAddMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true LayoutInflater returns the parent
    // rather than the inflated root, and bind needs the root. parent is still passed so the root
    // gets LayoutParams suited to it.
    View root = inflater.inflate(R.layout.view_feed_add_menu, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedAddMenuBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.btnBlank;
      TextView btnBlank = ViewBindings.findChildViewById(rootView, id);
      if (btnBlank == null) {
        break missingId;
      }

      id = R.id.btnPost;
      TextView btnPost = ViewBindings.findChildViewById(rootView, id);
      if (btnPost == null) {
        break missingId;
      }

      id = R.id.btnReels;
      TextView btnReels = ViewBindings.findChildViewById(rootView, id);
      if (btnReels == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.selector;
      View selector = ViewBindings.findChildViewById(rootView, id);
      if (selector == null) {
        break missingId;
      }

      // A child of the wrong class has already failed at its own lookup, so the only check left
      // here is that the root is a ConstraintLayout.
      return new FeedAddMenuBinding((ConstraintLayout) rootView, btnBlank, btnPost, btnReels,
          divider, selector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
