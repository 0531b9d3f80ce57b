/*
 * Connects the image editor layout to typed fields. inflate() builds the view tree and hands it to
 * bind(). bind() looks up each required view by id below the root and wraps the four adjustment
 * panel includes and the progress include in their own bindings. It then passes everything to the
 * private constructor. The fields are final and set once, so a binding describes exactly one
 * inflated tree. If any id is absent, bind() throws a NullPointerException naming that id instead
 * of returning a partial binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.binding.AdjustControlsBinding;
import app.binding.ColorAdjustBinding;
import app.binding.DetailsAdjustBinding;
import app.binding.LightAdjustBinding;
import app.ui.common.ProgressBinding;
import io.meltelor.ads.view.BannerView;
import io.meltelor.image.R;
import io.meltelor.image.core.crop.view.ModificationControlsView;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/** Binding of layout fragment_image_editor (io.meltelor.image): the image editor screen (ImageEditorFragment): the plain and the filtered image, the action list, the four adjustment panels, the crop controls and the banner; btnSave is the view btnDone, btnPremium the view btnGoPremium, and the panels are the includes controls_preset, controls_lights, controls_colors and controls_details. */
public final class FragmentImageEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivOriginal;

  @NonNull
  public final GPUImageView ivGpu;

  @NonNull
  public final ImageView ivPremiumOverlay;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnSave;

  @NonNull
  public final TextView btnPremium;

  @NonNull
  public final RecyclerView rvActions;

  /**
   * The panel includes are held as their own bindings, so their children are reached through these
   * fields rather than by further id lookups.
   */
  @NonNull
  public final AdjustControlsBinding filterControls;

  @NonNull
  public final LightAdjustBinding lightControls;

  @NonNull
  public final ColorAdjustBinding colorControls;

  @NonNull
  public final DetailsAdjustBinding detailControls;

  /**
   * A custom view found directly by id, unlike the included panels, which are wrapped in bindings.
   */
  @NonNull
  public final ModificationControlsView controlsModification;

  @NonNull
  public final BannerView bannerView;

  @NonNull
  public final ProgressBinding viewProgress;

  /**
   * Only bind() calls this, and only after every lookup has succeeded, so none of the arguments is
   * null.
   */
  private FragmentImageEditorBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivOriginal, @NonNull GPUImageView ivGpu, @NonNull ImageView ivPremiumOverlay, @NonNull ConstraintLayout toolbar, @NonNull ImageView btnClose, @NonNull ImageView btnSave, @NonNull TextView btnPremium, @NonNull RecyclerView rvActions, @NonNull AdjustControlsBinding filterControls, @NonNull LightAdjustBinding lightControls, @NonNull ColorAdjustBinding colorControls, @NonNull DetailsAdjustBinding detailControls, @NonNull ModificationControlsView controlsModification, @NonNull BannerView bannerView, @NonNull ProgressBinding viewProgress) {
    this.rootView = rootView;
    this.ivOriginal = ivOriginal;
    this.ivGpu = ivGpu;
    this.ivPremiumOverlay = ivPremiumOverlay;
    this.toolbar = toolbar;
    this.btnClose = btnClose;
    this.btnSave = btnSave;
    this.btnPremium = btnPremium;
    this.rvActions = rvActions;
    this.filterControls = filterControls;
    this.lightControls = lightControls;
    this.colorControls = colorControls;
    this.detailControls = detailControls;
    this.controlsModification = controlsModification;
    this.bannerView = bannerView;
    this.viewProgress = viewProgress;
  }

  /**
   * Narrowed to ConstraintLayout, the type bind() casts the root to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout parameters while the call
    // still returns the layout's own root, not the parent; attachment is then done by addView
    // below.
    View root = inflater.inflate(R.layout.fragment_image_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageEditorBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so after a miss it still holds the failing id for the
    // message after the block.
    int id;
    // Each failed lookup breaks out of this labelled block; reaching the return at its end means
    // every view was found.
    missingId: {
      id = R.id.ivOriginal;
      ImageView ivOriginal = ViewBindings.findChildViewById(rootView, id);
      if (ivOriginal == null) {
        break missingId;
      }

      id = R.id.ivGpu;
      GPUImageView ivGpu = ViewBindings.findChildViewById(rootView, id);
      if (ivGpu == null) {
        break missingId;
      }

      id = R.id.ivPremiumOverlay;
      ImageView ivPremiumOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPremiumOverlay == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnDone;
      ImageView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnGoPremium;
      TextView btnPremium = ViewBindings.findChildViewById(rootView, id);
      if (btnPremium == null) {
        break missingId;
      }

      id = R.id.rvActions;
      RecyclerView rvActions = ViewBindings.findChildViewById(rootView, id);
      if (rvActions == null) {
        break missingId;
      }

      // Included panels are first found as plain views and only then bound with their own binding
      // class; a missing include stops here before that bind() runs.
      id = R.id.controls_preset;
      View filterControls = ViewBindings.findChildViewById(rootView, id);
      if (filterControls == null) {
        break missingId;
      }
      AdjustControlsBinding binding_filterControls = AdjustControlsBinding.bind(filterControls);

      id = R.id.controls_lights;
      View lightControls = ViewBindings.findChildViewById(rootView, id);
      if (lightControls == null) {
        break missingId;
      }
      LightAdjustBinding binding_lightControls = LightAdjustBinding.bind(lightControls);

      id = R.id.controls_colors;
      View colorControls = ViewBindings.findChildViewById(rootView, id);
      if (colorControls == null) {
        break missingId;
      }
      ColorAdjustBinding binding_colorControls = ColorAdjustBinding.bind(colorControls);

      id = R.id.controls_details;
      View detailControls = ViewBindings.findChildViewById(rootView, id);
      if (detailControls == null) {
        break missingId;
      }
      DetailsAdjustBinding binding_detailControls = DetailsAdjustBinding.bind(detailControls);

      id = R.id.controls_modification;
      ModificationControlsView controlsModification = ViewBindings.findChildViewById(rootView, id);
      if (controlsModification == null) {
        break missingId;
      }

      id = R.id.banner;
      BannerView bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.viewProgress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      // The progress include is wrapped the same way as the panels, so its views are reached
      // through ProgressBinding.
      ProgressBinding binding_viewProgress = ProgressBinding.bind(viewProgress);

      // The root is cast to ConstraintLayout, so binding a root of another view type fails with
      // ClassCastException rather than the missing-id error.
      return new FragmentImageEditorBinding((ConstraintLayout) rootView, ivOriginal, ivGpu, ivPremiumOverlay, toolbar, btnClose, btnSave, btnPremium, rvActions, binding_filterControls, binding_lightControls, binding_colorControls, binding_detailControls, controlsModification, bannerView, binding_viewProgress);
    }
    // Example: if controls_details is absent, id still holds R.id.controls_details.
    // getResourceName returns its full name in the package:id/controls_details form, and the
    // exception message carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
