/*
 * Holds typed references to a root ConstraintLayout and five of its children. Unlike the bindings
 * that have an inflate method, an instance is obtained only through bind on a view that already
 * exists. bind resolves each child by id in order and throws a NullPointerException naming the
 * first id it cannot find, so every field of a returned instance is non-null.
 */
package binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.media.R;

public final class PostTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView multiPostIcon;

  @NonNull
  public final ImageView singlePostIcon;

  /**
   * The root view itself, the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Found by the switchIcon id and typed as a ViewSwitcher, so the view with that id must be one.
   */
  @NonNull
  public final ViewSwitcher switcher;

  @NonNull
  public final TextView multiPostText;

  @NonNull
  public final TextView singlePostText;

  private PostTypeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView multiPostIcon,
      @NonNull ImageView singlePostIcon, @NonNull ConstraintLayout container,
      @NonNull ViewSwitcher switcher, @NonNull TextView multiPostText,
      @NonNull TextView singlePostText) {
    this.root = rootView;
    this.multiPostIcon = multiPostIcon;
    this.singlePostIcon = singlePostIcon;
    this.container = container;
    this.switcher = switcher;
    this.multiPostText = multiPostText;
    this.singlePostText = singlePostText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PostTypeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivMultiPost;
      ImageView multiPostIcon = ViewBindings.findChildViewById(rootView, id);
      if (multiPostIcon == null) {
        break missingId;
      }

      id = R.id.ivSinglePost;
      ImageView singlePostIcon = ViewBindings.findChildViewById(rootView, id);
      if (singlePostIcon == null) {
        break missingId;
      }

      // This cast falls between lookups, so a root of the wrong type throws ClassCastException
      // only after both icons were found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.switchIcon;
      ViewSwitcher switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      id = R.id.tvMultiPost;
      TextView multiPostText = ViewBindings.findChildViewById(rootView, id);
      if (multiPostText == null) {
        break missingId;
      }

      id = R.id.tvSinglePost;
      TextView singlePostText = ViewBindings.findChildViewById(rootView, id);
      if (singlePostText == null) {
        break missingId;
      }

      return new PostTypeBinding((ConstraintLayout) rootView, multiPostIcon, singlePostIcon,
          container, switcher, multiPostText, singlePostText);
    }
    // id still holds the failed lookup; for example, R.id.tvMultiPost when the switcher exists but
    // that text view does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
