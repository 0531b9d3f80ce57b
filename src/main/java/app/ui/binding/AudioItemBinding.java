/*
 * Wraps an already inflated audio item view tree. bind looks up four required children by id and
 * stores them, together with the ConstraintLayout root, in public final fields. No inflate helper
 * is offered, so callers must supply the root view, for example from their own inflater call.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class AudioItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLocked;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final TextView tvAudioName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Refers to the same object as rootView; bind casts the root once more and passes it in both
   * slots.
   */
  @NonNull
  public final ConstraintLayout layout;

  private AudioItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLocked,
      @NonNull ImageView ivPreview, @NonNull TextView tvAudioName, @NonNull TextView tvTitle,
      @NonNull ConstraintLayout layout) {
    this.rootView = rootView;
    this.ivLocked = ivLocked;
    this.ivPreview = ivPreview;
    this.tvAudioName = tvAudioName;
    this.tvTitle = tvTitle;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioItemBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.ivLocked;
      ImageView ivLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivLocked == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.tvAudioName;
      TextView tvAudioName = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioName == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This is not a child lookup, so it can never trigger the missing-view error. A root that is
      // not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      return new AudioItemBinding((ConstraintLayout) rootView, ivLocked, ivPreview, tvAudioName,
          tvTitle, layout);
    }
    // Runs only after a break, when id holds the first of ivLocked, ivPreview, tvAudioName or
    // tvTitle that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
