/*
 * Gives typed access to a layer editing bar: delete, done, edit, layer down and layer up controls
 * plus a HorizontalScrollView, all under one ConstraintLayout root. bind takes an inflated root
 * and checks the six children in a fixed order. It returns a complete binding or throws naming the
 * first absent id.
 */
package binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

public final class LayerEditBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The five action controls are typed as LinearLayout, so each id must hold a LinearLayout or
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout deleteButton;

  @NonNull
  public final LinearLayout doneButton;

  @NonNull
  public final LinearLayout editButton;

  @NonNull
  public final LinearLayout layerDownButton;

  @NonNull
  public final LinearLayout layerUpButton;

  /**
   * Found by id like the buttons. The lookup searches all descendants, so the buttons may sit
   * inside this scroll view and still be found.
   */
  @NonNull
  public final HorizontalScrollView controlsScrollView;

  /**
   * Private, so bind is the only source of instances, and each field is non-null once it returns.
   */
  private LayerEditBarBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout deleteButton,
      @NonNull LinearLayout doneButton, @NonNull LinearLayout editButton,
      @NonNull LinearLayout layerDownButton, @NonNull LinearLayout layerUpButton,
      @NonNull HorizontalScrollView controlsScrollView) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.doneButton = doneButton;
    this.editButton = editButton;
    this.layerDownButton = layerDownButton;
    this.layerUpButton = layerUpButton;
    this.controlsScrollView = controlsScrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerEditBarBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with id holding its resource id.
    int id;
    // Checks run btnDelete, btnDone, btnEdit, btnLayerDown, btnLayerUp, scrollControls. Any gap
    // stops the walk at that id.
    missingId: {
      id = R.id.btnDelete;
      LinearLayout deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.btnDone;
      LinearLayout doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      LinearLayout editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.btnLayerDown;
      LinearLayout layerDownButton = ViewBindings.findChildViewById(rootView, id);
      if (layerDownButton == null) {
        break missingId;
      }

      id = R.id.btnLayerUp;
      LinearLayout layerUpButton = ViewBindings.findChildViewById(rootView, id);
      if (layerUpButton == null) {
        break missingId;
      }

      id = R.id.scrollControls;
      HorizontalScrollView controlsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (controlsScrollView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The root passed in must be a ConstraintLayout.
      return new LayerEditBarBinding((ConstraintLayout) rootView, deleteButton, doneButton,
          editButton, layerDownButton, layerUpButton, controlsScrollView);
    }
    // The resource name of the failed id, such as one ending in id/btnLayerUp, is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
