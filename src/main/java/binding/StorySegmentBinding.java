/*
 * Binds a story segment layout whose root is the app's StorySegmentConstraintLayout rather than a
 * plain ConstraintLayout. It holds a pause button, a preview image, a progress indicator, a
 * surface preview and a duration label. bind resolves them by ID in that order and throws on the
 * first missing one.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import io.meltelor.create.R;
import io.meltelor.create.ui.view.StorySegmentConstraintLayout;
import io.meltelor.create.ui.view.SurfacePortraitView;

public final class StorySegmentBinding implements ViewBinding {
  /**
   * Typed as the custom layout so getRoot can return it without callers casting.
   */
  @NonNull
  private final StorySegmentConstraintLayout rootView;

  @NonNull
  public final ImageView pauseButton;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final SurfacePortraitView surfacePreview;

  @NonNull
  public final TextView durationText;

  private StorySegmentBinding(@NonNull StorySegmentConstraintLayout rootView,
      @NonNull ImageView pauseButton, @NonNull ImageView previewImage,
      @NonNull LinearProgressIndicator progressIndicator,
      @NonNull SurfacePortraitView surfacePreview, @NonNull TextView durationText) {
    this.rootView = rootView;
    this.pauseButton = pauseButton;
    this.previewImage = previewImage;
    this.progressIndicator = progressIndicator;
    this.surfacePreview = surfacePreview;
    this.durationText = durationText;
  }

  /**
   * Narrows the ViewBinding return type to the custom root class, which Java allows as a covariant
   * override.
   */
  @Override
  @NonNull
  public StorySegmentConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each failing lookup breaks out with id on that view, so only the first missing one, in field
   * order, is reported.
   */
  @NonNull
  public static StorySegmentBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.btnPause;
      ImageView pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.svPreview;
      SurfacePortraitView surfacePreview = ViewBindings.findChildViewById(rootView, id);
      if (surfacePreview == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      // The root must be a StorySegmentConstraintLayout; any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new StorySegmentBinding((StorySegmentConstraintLayout) rootView, pauseButton,
          previewImage, progressIndicator, surfacePreview, durationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
