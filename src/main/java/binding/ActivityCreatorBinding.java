/*
 * Binds the activity_creator layout to typed references for its root ConstraintLayout, a
 * BannerView and a FrameLayout container. Both inflate overloads inflate the layout and pass its
 * root to bind. bind looks up each child by ID, so callers get either a complete binding or a
 * NullPointerException naming the first missing view.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.ads.view.BannerView;
import io.meltelor.create.R;

public final class ActivityCreatorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BannerView banner;

  @NonNull
  public final FrameLayout container;

  private ActivityCreatorBinding(@NonNull ConstraintLayout rootView, @NonNull BannerView banner,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.banner = banner;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root by hand below; with attachToParent true and a
    // null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_creator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreatorBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID before the lookup, so a break leaves id holding the missing view's
    // ID; lookups run banner first, then container.
    missingId: {
      id = R.id.banner;
      BannerView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityCreatorBinding((ConstraintLayout) rootView, banner, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
