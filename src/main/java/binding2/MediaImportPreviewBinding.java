/*
 * Builds the binding for the import preview screen. inflate creates the layout, and bind checks
 * eight children in a fixed order and hands back typed references. The moderation controls come as
 * a nested ImportModerationControlsBinding, so callers reach its tabs and flipper through
 * controlsModeration. Any missing child stops binding with a NullPointerException naming it.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.meltelor.media.R;
import io.meltelor.media.ui.view.ModificationControlsView;

/** Binding of layout fragment_media_import_preview (io.meltelor.media): the import preview (ImportPreviewFragment). */
public final class MediaImportPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvItems;

  /**
   * A nested binding over the included controls, not a view.
   */
  @NonNull
  public final ImportModerationControlsBinding controlsModeration;

  /**
   * A custom view type; if the view under that id has another type, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ModificationControlsView controlsModification;

  @NonNull
  public final ImageView ivHint;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ProgressBar progressBar;

  private MediaImportPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvItems, @NonNull ImportModerationControlsBinding controlsModeration, @NonNull ModificationControlsView controlsModification, @NonNull ImageView ivHint, @NonNull TextView tvHint, @NonNull TextView btnDone, @NonNull ImageView btnClose, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.rvItems = rvItems;
    this.controlsModeration = controlsModeration;
    this.controlsModification = controlsModification;
    this.ivHint = ivHint;
    this.tvHint = tvHint;
    this.btnDone = btnDone;
    this.btnClose = btnClose;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaImportPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaImportPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so that inflate returns the layout's own root for bind; attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.fragment_media_import_preview, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaImportPreviewBinding bind(@NonNull View rootView) {
    // id tracks the child being checked; each null lookup breaks out of the labeled block to the
    // throw at the end.
    int id;
    missingId: {
      id = R.id.rvItems;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.controls_moderation;
      // Looked up as a plain View, because its children are typed by the nested binding.
      View controlsModeration = ViewBindings.findChildViewById(rootView, id);
      if (controlsModeration == null) {
        break missingId;
      }
      // The nested bind runs before the later children are checked and throws its own
      // NullPointerException on a missing child, so the message can name an id from inside the
      // included controls, such as tvMultiPost.
      ImportModerationControlsBinding binding_controlsModeration = ImportModerationControlsBinding.bind(controlsModeration);

      id = R.id.controls_modification;
      ModificationControlsView controlsModification = ViewBindings.findChildViewById(rootView, id);
      if (controlsModification == null) {
        break missingId;
      }

      id = R.id.ivHint;
      ImageView ivHint = ViewBindings.findChildViewById(rootView, id);
      if (ivHint == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.btnDone;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new MediaImportPreviewBinding((ConstraintLayout) rootView, rvItems, binding_controlsModeration, controlsModification, ivHint, tvHint, btnDone, btnClose, progressBar);
    }
    // getResourceName turns the failed id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
