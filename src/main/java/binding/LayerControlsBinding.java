/*
 * Gives typed access to four TextViews in the view_layer_controls layout, whose root is a
 * LinearLayout. Either inflate overload builds that layout and passes its root to bind. bind finds
 * each child by id, throws naming the first absent one, and otherwise builds the holder through
 * the private constructor.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

public final class LayerControlsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnLayerDown;

  @NonNull
  public final TextView btnLayerUp;

  @NonNull
  public final TextView btnToBackground;

  @NonNull
  public final TextView btnToFront;

  private LayerControlsBinding(@NonNull LinearLayout rootView, @NonNull TextView btnLayerDown,
      @NonNull TextView btnLayerUp, @NonNull TextView btnToBackground,
      @NonNull TextView btnToFront) {
    this.rootView = rootView;
    this.btnLayerDown = btnLayerDown;
    this.btnLayerUp = btnLayerUp;
    this.btnToBackground = btnToBackground;
    this.btnToFront = btnToFront;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached. The caller places binding.getRoot()
    // wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so LayoutInflater returns the layout's own root
    // rather than the parent. When attachToParent is true, the root is added by hand below. In
    // that case parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_layer_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerControlsBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported.
    int id;
    missingId: {
      // The order btnLayerDown, btnLayerUp, btnToBackground, btnToFront decides which id the
      // message names when several are absent.
      id = R.id.btnLayerDown;
      TextView btnLayerDown = ViewBindings.findChildViewById(rootView, id);
      if (btnLayerDown == null) {
        break missingId;
      }

      id = R.id.btnLayerUp;
      TextView btnLayerUp = ViewBindings.findChildViewById(rootView, id);
      if (btnLayerUp == null) {
        break missingId;
      }

      id = R.id.btnToBackground;
      TextView btnToBackground = ViewBindings.findChildViewById(rootView, id);
      if (btnToBackground == null) {
        break missingId;
      }

      id = R.id.btnToFront;
      TextView btnToFront = ViewBindings.findChildViewById(rootView, id);
      if (btnToFront == null) {
        break missingId;
      }

      // The root cast happens only after all four children are found, so a non-LinearLayout root
      // throws ClassCastException here.
      return new LayerControlsBinding((LinearLayout) rootView, btnLayerDown, btnLayerUp,
          btnToBackground, btnToFront);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
