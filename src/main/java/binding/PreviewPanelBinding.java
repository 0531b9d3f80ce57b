/*
 * Binds an already inflated preview-panel tree, whose root must be a ConstraintLayout, to typed
 * fields for its nine named children. bind looks each child up by id in field order and stops at
 * the first absent one, throwing a NullPointerException that carries that id's resource name. If
 * all are found, it passes them to the private constructor, and getRoot returns the view given to
 * bind. Unlike the layer-controls binding, this class has no inflate method, so the caller
 * inflates the layout first.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;
import io.meltelor.create.ui.view.SurfacePortraitView;

/**
 * All fields are final and set once, so the binding keeps the views found at bind time.
 */
public final class PreviewPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnOpenMusic;

  @NonNull
  public final ImageView btnPause;

  @NonNull
  public final LinearLayoutCompat rootActions;

  @NonNull
  public final FrameLayout rootPause;

  @NonNull
  public final ScrollView svActions;

  /**
   * The one app-specific view class here. Its lookup converts the result to SurfacePortraitView at
   * the assignment, so a view of another class under this id throws ClassCastException during
   * bind.
   */
  @NonNull
  public final SurfacePortraitView svPreview;

  @NonNull
  public final TextView tvSavedInGallery;

  @NonNull
  public final TextView tvTitle;

  private PreviewPanelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnOpenMusic, @NonNull ImageView btnPause,
      @NonNull LinearLayoutCompat rootActions, @NonNull FrameLayout rootPause,
      @NonNull ScrollView svActions, @NonNull SurfacePortraitView svPreview,
      @NonNull TextView tvSavedInGallery, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnOpenMusic = btnOpenMusic;
    this.btnPause = btnPause;
    this.rootActions = rootActions;
    this.rootPause = rootPause;
    this.svActions = svActions;
    this.svPreview = svPreview;
    this.tvSavedInGallery = tvSavedInGallery;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewPanelBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported.
    int id;
    missingId: {
      // Lookups run in field order. If btnClose and tvTitle were both absent, the message would
      // name btnClose, because the first break skips every later check.
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnOpenMusic;
      TextView btnOpenMusic = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenMusic == null) {
        break missingId;
      }

      id = R.id.btnPause;
      ImageView btnPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.rootActions;
      LinearLayoutCompat rootActions = ViewBindings.findChildViewById(rootView, id);
      if (rootActions == null) {
        break missingId;
      }

      id = R.id.rootPause;
      FrameLayout rootPause = ViewBindings.findChildViewById(rootView, id);
      if (rootPause == null) {
        break missingId;
      }

      id = R.id.svActions;
      ScrollView svActions = ViewBindings.findChildViewById(rootView, id);
      if (svActions == null) {
        break missingId;
      }

      id = R.id.svPreview;
      SurfacePortraitView svPreview = ViewBindings.findChildViewById(rootView, id);
      if (svPreview == null) {
        break missingId;
      }

      id = R.id.tvSavedInGallery;
      TextView tvSavedInGallery = ViewBindings.findChildViewById(rootView, id);
      if (tvSavedInGallery == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast after all children are found, and the argument order must match the
      // constructor, where several parameters share a type.
      return new PreviewPanelBinding((ConstraintLayout) rootView, btnClose, btnOpenMusic, btnPause,
          rootActions, rootPause, svActions, svPreview, tvSavedInGallery, tvTitle);
    }
    // Reached only through a break, so id holds the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
