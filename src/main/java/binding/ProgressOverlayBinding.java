/*
 * Binds a progress overlay of three ProgressBars and two TextViews under a ConstraintLayout. bind
 * resolves them in a fixed order, casts the root and returns a holder. SegmentEditorBinding and
 * TemplateDetailBinding call bind on their viewProgressRoot child to nest this holder, so a
 * missing overlay child also makes their bind fail. Each field is non-null once bind returns.
 */
package binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

public final class ProgressOverlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar mainProgress;

  @NonNull
  public final ProgressBar overlayProgress;

  @NonNull
  public final ProgressBar percentProgress;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView progressDetails;

  private ProgressOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar mainProgress, @NonNull ProgressBar overlayProgress,
      @NonNull ProgressBar percentProgress, @NonNull TextView progressText,
      @NonNull TextView progressDetails) {
    this.rootView = rootView;
    this.mainProgress = mainProgress;
    this.overlayProgress = overlayProgress;
    this.percentProgress = percentProgress;
    this.progressText = progressText;
    this.progressDetails = progressDetails;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressOverlayBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.progressBar;
      // The declared ProgressBar type is enforced on assignment, so a view with this id of another
      // class throws ClassCastException rather than being treated as missing.
      ProgressBar mainProgress = ViewBindings.findChildViewById(rootView, id);
      if (mainProgress == null) {
        break missingId;
      }

      id = R.id.progressBarOverlay;
      ProgressBar overlayProgress = ViewBindings.findChildViewById(rootView, id);
      if (overlayProgress == null) {
        break missingId;
      }

      id = R.id.progressPercent;
      ProgressBar percentProgress = ViewBindings.findChildViewById(rootView, id);
      if (percentProgress == null) {
        break missingId;
      }

      id = R.id.tvProgressBar;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.tvProgressDetails;
      TextView progressDetails = ViewBindings.findChildViewById(rootView, id);
      if (progressDetails == null) {
        break missingId;
      }

      // Casting the root last means a root of another type throws ClassCastException, not the
      // missing-view NullPointerException.
      return new ProgressOverlayBinding((ConstraintLayout) rootView, mainProgress, overlayProgress,
          percentProgress, progressText, progressDetails);
    }
    // When reached from a parent binding, the message names the missing overlay child, for example
    // tvProgressDetails, not the parent's viewProgressRoot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
