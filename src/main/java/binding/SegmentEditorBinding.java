/*
 * Binds the segment editor screen under a ConstraintLayout root: buttons, a segment list, a
 * preview surface, hint text, a blocking progress container and a nested progress overlay. bind
 * resolves sixteen children in a fixed order. The last of them, viewProgressRoot, is bound again
 * through ProgressOverlayBinding.bind, so the returned holder carries a second binding whose root
 * lies inside this one. A missing child at either level throws a NullPointerException naming it,
 * and the outer root cast happens only after all lookups.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;
import io.meltelor.create.ui.view.SurfacePortraitView;

public final class SegmentEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final AppCompatImageView musicInfoButton;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final ImageView openMusicButton;

  @NonNull
  public final ImageView pauseButton;

  @NonNull
  public final LinearLayout replaceButton;

  @NonNull
  public final LinearLayout trimButton;

  @NonNull
  public final TextView debugUploadButton;

  @NonNull
  public final FrameLayout pauseRoot;

  @NonNull
  public final ConstraintLayout segmentControlsRoot;

  @NonNull
  public final RecyclerView segmentsList;

  @NonNull
  public final LinearLayout segmentControls;

  @NonNull
  public final SurfacePortraitView previewSurface;

  @NonNull
  public final TextView selectHintText;

  @NonNull
  public final ConstraintLayout blockingProgress;

  /**
   * A nested holder rather than a view: its getRoot is the viewProgressRoot child, and its fields
   * reach the overlay's progress bars and texts.
   */
  @NonNull
  public final ProgressOverlayBinding progressOverlay;

  /**
   * Arguments are stored as given; only bind calls this constructor, after each lookup has
   * returned non-null.
   */
  private SegmentEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancelButton, @NonNull AppCompatImageView musicInfoButton,
      @NonNull TextView nextButton, @NonNull ImageView openMusicButton,
      @NonNull ImageView pauseButton, @NonNull LinearLayout replaceButton,
      @NonNull LinearLayout trimButton, @NonNull TextView debugUploadButton,
      @NonNull FrameLayout pauseRoot, @NonNull ConstraintLayout segmentControlsRoot,
      @NonNull RecyclerView segmentsList, @NonNull LinearLayout segmentControls,
      @NonNull SurfacePortraitView previewSurface, @NonNull TextView selectHintText,
      @NonNull ConstraintLayout blockingProgress, @NonNull ProgressOverlayBinding progressOverlay) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.musicInfoButton = musicInfoButton;
    this.nextButton = nextButton;
    this.openMusicButton = openMusicButton;
    this.pauseButton = pauseButton;
    this.replaceButton = replaceButton;
    this.trimButton = trimButton;
    this.debugUploadButton = debugUploadButton;
    this.pauseRoot = pauseRoot;
    this.segmentControlsRoot = segmentControlsRoot;
    this.segmentsList = segmentsList;
    this.segmentControls = segmentControls;
    this.previewSurface = previewSurface;
    this.selectHintText = selectHintText;
    this.blockingProgress = blockingProgress;
    this.progressOverlay = progressOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SegmentEditorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.btnCancel;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btnMusicInfo;
      // Declared as AppCompatImageView, narrower than the ImageView used for the other icons. The
      // child with this id must be of that class, or this assignment throws ClassCastException.
      AppCompatImageView musicInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (musicInfoButton == null) {
        break missingId;
      }

      id = R.id.btnNext;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.btnOpenMusic;
      ImageView openMusicButton = ViewBindings.findChildViewById(rootView, id);
      if (openMusicButton == null) {
        break missingId;
      }

      id = R.id.btnPause;
      ImageView pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.btnReplace;
      LinearLayout replaceButton = ViewBindings.findChildViewById(rootView, id);
      if (replaceButton == null) {
        break missingId;
      }

      id = R.id.btnTrim;
      LinearLayout trimButton = ViewBindings.findChildViewById(rootView, id);
      if (trimButton == null) {
        break missingId;
      }

      id = R.id.debugBtnUpload;
      TextView debugUploadButton = ViewBindings.findChildViewById(rootView, id);
      if (debugUploadButton == null) {
        break missingId;
      }

      id = R.id.rootPause;
      FrameLayout pauseRoot = ViewBindings.findChildViewById(rootView, id);
      if (pauseRoot == null) {
        break missingId;
      }

      id = R.id.rootSegmentControls;
      ConstraintLayout segmentControlsRoot = ViewBindings.findChildViewById(rootView, id);
      if (segmentControlsRoot == null) {
        break missingId;
      }

      id = R.id.rvSegments;
      RecyclerView segmentsList = ViewBindings.findChildViewById(rootView, id);
      if (segmentsList == null) {
        break missingId;
      }

      id = R.id.segmentControls;
      LinearLayout segmentControls = ViewBindings.findChildViewById(rootView, id);
      if (segmentControls == null) {
        break missingId;
      }

      id = R.id.svPreview;
      // Typed as SurfacePortraitView; a view with this id of another class fails here with
      // ClassCastException.
      SurfacePortraitView previewSurface = ViewBindings.findChildViewById(rootView, id);
      if (previewSurface == null) {
        break missingId;
      }

      id = R.id.tvSelectHint;
      TextView selectHintText = ViewBindings.findChildViewById(rootView, id);
      if (selectHintText == null) {
        break missingId;
      }

      id = R.id.viewBlockingProgress;
      // blockingProgress and progressOverlay use different ids and separate lookups, so finding
      // one says nothing about the other.
      ConstraintLayout blockingProgress = ViewBindings.findChildViewById(rootView, id);
      if (blockingProgress == null) {
        break missingId;
      }

      id = R.id.viewProgressRoot;
      // Looked up as a plain View because its type is checked only by the nested bind. That bind
      // casts it to ConstraintLayout and throws ClassCastException if it is something else.
      View progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }
      // A missing child inside the overlay throws from this nested call with the overlay child's
      // name, so the error code at the end of this method is not reached.
      ProgressOverlayBinding binding_progressOverlay = ProgressOverlayBinding.bind(progressOverlay);

      return new SegmentEditorBinding((ConstraintLayout) rootView, cancelButton, musicInfoButton,
          nextButton, openMusicButton, pauseButton, replaceButton, trimButton, debugUploadButton,
          pauseRoot, segmentControlsRoot, segmentsList, segmentControls, previewSurface,
          selectHintText, blockingProgress, binding_progressOverlay);
    }
    // Reached only by break, so id is the last id assigned, for example rootPause when all eight
    // earlier lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
