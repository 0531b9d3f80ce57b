/*
 * Binds the template detail screen under a ConstraintLayout: music and template action views, four
 * ImageViews with debugBtn ids, a lock icon, a preview image and surface, a progress bar, name and
 * detail texts, a blocking progress container and a nested progress overlay. bind makes fifteen
 * lookups in a fixed order and binds the last one, viewProgressRoot, through
 * ProgressOverlayBinding.bind. It then casts the root and builds the holder. The first absent
 * child throws a NullPointerException naming it.
 */
package binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

public final class TemplateDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from btnOpenMusic, the same id that SegmentEditorBinding stores as openMusicButton. The
   * two bindings take different roots, so the id resolves separately in each.
   */
  @NonNull
  public final ImageView openMusicIcon;

  @NonNull
  public final TextView playWithMusicText;

  @NonNull
  public final TextView useTemplateText;

  /**
   * This field and the three debugBtnUpdate fields are required like every other child, so a
   * layout without any of them fails to bind.
   */
  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final ImageView updateCoverButton;

  @NonNull
  public final ImageView updateDetailsButton;

  @NonNull
  public final ImageView updateTemplateButton;

  @NonNull
  public final ImageView lockedIcon;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final ProgressBar basicProgress;

  /**
   * Here svPreview is typed as a plain SurfaceView, while SegmentEditorBinding types the same id
   * as SurfacePortraitView. Each binding checks only against its own declared type.
   */
  @NonNull
  public final SurfaceView previewSurface;

  @NonNull
  public final TextView templateDetailsText;

  @NonNull
  public final TextView templateNameText;

  @NonNull
  public final ConstraintLayout blockingProgress;

  /**
   * Nested holder built from the viewProgressRoot child; its own getRoot returns that child cast
   * to ConstraintLayout.
   */
  @NonNull
  public final ProgressOverlayBinding progressOverlay;

  /**
   * Only bind calls this, passing the already found views in declaration order.
   */
  private TemplateDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView openMusicIcon, @NonNull TextView playWithMusicText,
      @NonNull TextView useTemplateText, @NonNull ImageView deleteButton,
      @NonNull ImageView updateCoverButton, @NonNull ImageView updateDetailsButton,
      @NonNull ImageView updateTemplateButton, @NonNull ImageView lockedIcon,
      @NonNull ImageView previewImage, @NonNull ProgressBar basicProgress,
      @NonNull SurfaceView previewSurface, @NonNull TextView templateDetailsText,
      @NonNull TextView templateNameText, @NonNull ConstraintLayout blockingProgress,
      @NonNull ProgressOverlayBinding progressOverlay) {
    this.rootView = rootView;
    this.openMusicIcon = openMusicIcon;
    this.playWithMusicText = playWithMusicText;
    this.useTemplateText = useTemplateText;
    this.deleteButton = deleteButton;
    this.updateCoverButton = updateCoverButton;
    this.updateDetailsButton = updateDetailsButton;
    this.updateTemplateButton = updateTemplateButton;
    this.lockedIcon = lockedIcon;
    this.previewImage = previewImage;
    this.basicProgress = basicProgress;
    this.previewSurface = previewSurface;
    this.templateDetailsText = templateDetailsText;
    this.templateNameText = templateNameText;
    this.blockingProgress = blockingProgress;
    this.progressOverlay = progressOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.btnOpenMusic;
      ImageView openMusicIcon = ViewBindings.findChildViewById(rootView, id);
      if (openMusicIcon == null) {
        break missingId;
      }

      id = R.id.btnPlayWithMusic;
      TextView playWithMusicText = ViewBindings.findChildViewById(rootView, id);
      if (playWithMusicText == null) {
        break missingId;
      }

      id = R.id.btnUseTemplate;
      TextView useTemplateText = ViewBindings.findChildViewById(rootView, id);
      if (useTemplateText == null) {
        break missingId;
      }

      id = R.id.debugBtnDelete;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.debugBtnUpdateCover;
      ImageView updateCoverButton = ViewBindings.findChildViewById(rootView, id);
      if (updateCoverButton == null) {
        break missingId;
      }

      id = R.id.debugBtnUpdateDetails;
      ImageView updateDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (updateDetailsButton == null) {
        break missingId;
      }

      id = R.id.debugBtnUpdateTemplate;
      ImageView updateTemplateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateTemplateButton == null) {
        break missingId;
      }

      id = R.id.ivLocked;
      ImageView lockedIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockedIcon == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.pbBasic;
      ProgressBar basicProgress = ViewBindings.findChildViewById(rootView, id);
      if (basicProgress == null) {
        break missingId;
      }

      id = R.id.svPreview;
      SurfaceView previewSurface = ViewBindings.findChildViewById(rootView, id);
      if (previewSurface == null) {
        break missingId;
      }

      id = R.id.tvTemplateDetails;
      TextView templateDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (templateDetailsText == null) {
        break missingId;
      }

      id = R.id.tvTemplateName;
      TextView templateNameText = ViewBindings.findChildViewById(rootView, id);
      if (templateNameText == null) {
        break missingId;
      }

      id = R.id.viewBlockingProgress;
      ConstraintLayout blockingProgress = ViewBindings.findChildViewById(rootView, id);
      if (blockingProgress == null) {
        break missingId;
      }

      id = R.id.viewProgressRoot;
      // Kept as View so that ProgressOverlayBinding.bind does the type check; its cast to
      // ConstraintLayout throws ClassCastException on a mismatch.
      View progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }
      // Failures inside the overlay throw from this call with the inner child's name, before the
      // outer root is cast.
      ProgressOverlayBinding binding_progressOverlay = ProgressOverlayBinding.bind(progressOverlay);

      return new TemplateDetailBinding((ConstraintLayout) rootView, openMusicIcon,
          playWithMusicText, useTemplateText, deleteButton, updateCoverButton, updateDetailsButton,
          updateTemplateButton, lockedIcon, previewImage, basicProgress, previewSurface,
          templateDetailsText, templateNameText, blockingProgress, binding_progressOverlay);
    }
    // id holds the failing lookup; for example, if ivLocked is absent, the first seven lookups
    // succeeded and the message names ivLocked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
