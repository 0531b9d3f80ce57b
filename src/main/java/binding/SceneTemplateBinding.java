/*
 * Binds one scene template layout: a lock icon, a scene editor view and a plain view used as a
 * click overlay. bind looks up the three in order and builds the binding, or throws naming the
 * first that is missing.
 */
package binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;
import io.meltelor.create.ui.view.SceneEditorView;

public final class SceneTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView lockedIcon;

  @NonNull
  public final SceneEditorView templateEditor;

  /**
   * Typed only as View, so any view class under this ID is accepted without a cast failure.
   */
  @NonNull
  public final View clickOverlay;

  private SceneTemplateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView lockedIcon,
      @NonNull SceneEditorView templateEditor, @NonNull View clickOverlay) {
    this.rootView = rootView;
    this.lockedIcon = lockedIcon;
    this.templateEditor = templateEditor;
    this.clickOverlay = clickOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * id is set before each lookup so that a break out of the labeled block leaves it on the absent
   * view. The order is icon, then editor, then overlay, so the earliest missing one in that order
   * is reported.
   */
  @NonNull
  public static SceneTemplateBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.ivLocked;
      ImageView lockedIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockedIcon == null) {
        break missingId;
      }

      id = R.id.seTemplate;
      SceneEditorView templateEditor = ViewBindings.findChildViewById(rootView, id);
      if (templateEditor == null) {
        break missingId;
      }

      id = R.id.viewClick;
      View clickOverlay = ViewBindings.findChildViewById(rootView, id);
      if (clickOverlay == null) {
        break missingId;
      }

      return new SceneTemplateBinding((ConstraintLayout) rootView, lockedIcon, templateEditor,
          clickOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
