/*
 * Gives typed access to five toolbar controls (background, element, image element, text element
 * and undo) under one ConstraintLayout root. bind takes an already inflated root, looks up each
 * control in a fixed order, and either returns a binding with all five set or throws naming the
 * first absent id.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

public final class ElementToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All five controls are typed as LinearLayout, so the layout must use LinearLayout or a subclass
   * under each of these ids, or bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout backgroundButton;

  @NonNull
  public final LinearLayout elementButton;

  @NonNull
  public final LinearLayout imageElementButton;

  @NonNull
  public final LinearLayout textElementButton;

  @NonNull
  public final LinearLayout undoButton;

  private ElementToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout backgroundButton, @NonNull LinearLayout elementButton,
      @NonNull LinearLayout imageElementButton, @NonNull LinearLayout textElementButton,
      @NonNull LinearLayout undoButton) {
    this.rootView = rootView;
    this.backgroundButton = backgroundButton;
    this.elementButton = elementButton;
    this.imageElementButton = imageElementButton;
    this.textElementButton = textElementButton;
    this.undoButton = undoButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementToolbarBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with id holding its resource id.
    int id;
    // The order runs btnBackground, btnElement, btnImageElement, btnTextElement, btnUndo. With
    // btnElement and btnUndo both absent, only btnElement is reported.
    missingId: {
      id = R.id.btnBackground;
      LinearLayout backgroundButton = ViewBindings.findChildViewById(rootView, id);
      if (backgroundButton == null) {
        break missingId;
      }

      id = R.id.btnElement;
      LinearLayout elementButton = ViewBindings.findChildViewById(rootView, id);
      if (elementButton == null) {
        break missingId;
      }

      id = R.id.btnImageElement;
      LinearLayout imageElementButton = ViewBindings.findChildViewById(rootView, id);
      if (imageElementButton == null) {
        break missingId;
      }

      id = R.id.btnTextElement;
      LinearLayout textElementButton = ViewBindings.findChildViewById(rootView, id);
      if (textElementButton == null) {
        break missingId;
      }

      id = R.id.btnUndo;
      LinearLayout undoButton = ViewBindings.findChildViewById(rootView, id);
      if (undoButton == null) {
        break missingId;
      }

      // Only reached after every control was found. The cast requires the root passed in to be a
      // ConstraintLayout.
      return new ElementToolbarBinding((ConstraintLayout) rootView, backgroundButton, elementButton,
          imageElementButton, textElementButton, undoButton);
    }
    // Builds the message from the resource name of the id left in id, for example one ending in
    // id/btnUndo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
