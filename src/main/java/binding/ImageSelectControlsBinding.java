/*
 * Creates or wraps the image select controls view: a ConstraintLayout holding a gallery button
 * text, a background frame, a RecyclerView and a recent label. The inflate overloads inflate
 * R.layout.view_image_select_controls and hand the resulting root to bind. bind resolves the four
 * children by id and throws NullPointerException naming the first one it cannot find. bind can
 * also be called directly on a view inflated elsewhere.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

public final class ImageSelectControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnGallery;

  @NonNull
  public final FrameLayout contentBackground;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvRecent;

  private ImageSelectControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnGallery, @NonNull FrameLayout contentBackground,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvRecent) {
    this.rootView = rootView;
    this.btnGallery = btnGallery;
    this.contentBackground = contentBackground;
    this.recyclerView = recyclerView;
    this.tvRecent = tvRecent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with a null parent and no attachment.
   */
  @NonNull
  public static ImageSelectControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because the new view is then added to it
   * with addView.
   */
  @NonNull
  public static ImageSelectControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself, so inflate returns the inflated view rather than the
    // parent. Passing parent here only lets it supply layout params. Attaching is left to the
    // explicit addView below, so the inflated root is what reaches bind.
    View root = inflater.inflate(R.layout.view_image_select_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageSelectControlsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnGallery;
      TextView btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.contentBackground;
      FrameLayout contentBackground = ViewBindings.findChildViewById(rootView, id);
      if (contentBackground == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvRecent;
      TextView tvRecent = ViewBindings.findChildViewById(rootView, id);
      if (tvRecent == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ImageSelectControlsBinding((ConstraintLayout) rootView, btnGallery,
          contentBackground, recyclerView, tvRecent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
