/*
 * Binds the view_feed_modify menu layout. inflate creates the views, and bind resolves fourteen
 * required children by id and stores them with the ConstraintLayout root as public final fields.
 * Eight of the actions are LinearLayouts while btnClose is a TextView, and three actions (combine,
 * copy, move) each have a lock ImageView. Lookups follow a fixed order, and the first missing id
 * makes bind throw a NullPointerException with its resource name before any binding is built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class FeedModifyMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnArchive;

  @NonNull
  public final LinearLayout btnChange;

  /**
   * Typed as TextView, unlike the LinearLayout actions. Changing this widget in the layout to a
   * type that is not a TextView makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final TextView btnClose;

  @NonNull
  public final LinearLayout btnCombine;

  @NonNull
  public final LinearLayout btnCopy;

  @NonNull
  public final LinearLayout btnDelete;

  @NonNull
  public final LinearLayout btnMove;

  @NonNull
  public final LinearLayout btnSave;

  @NonNull
  public final LinearLayout btnSwap;

  /**
   * Typed as ConstraintLayout, the same class as the root, but bind looks it up as a child by id
   * rather than deriving it from the root.
   */
  @NonNull
  public final ConstraintLayout controlsContainer;

  @NonNull
  public final View divider;

  /**
   * One of three lock icons. Only combine, copy and move have one, so actions such as delete or
   * save have no lock field.
   */
  @NonNull
  public final ImageView ivCombineLocked;

  @NonNull
  public final ImageView ivCopyLocked;

  @NonNull
  public final ImageView ivMoveLocked;

  private FeedModifyMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnArchive, @NonNull LinearLayout btnChange, @NonNull TextView btnClose,
      @NonNull LinearLayout btnCombine, @NonNull LinearLayout btnCopy,
      @NonNull LinearLayout btnDelete, @NonNull LinearLayout btnMove,
      @NonNull LinearLayout btnSave, @NonNull LinearLayout btnSwap,
      @NonNull ConstraintLayout controlsContainer, @NonNull View divider,
      @NonNull ImageView ivCombineLocked, @NonNull ImageView ivCopyLocked,
      @NonNull ImageView ivMoveLocked) {
    this.rootView = rootView;
    this.btnArchive = btnArchive;
    this.btnChange = btnChange;
    this.btnClose = btnClose;
    this.btnCombine = btnCombine;
    this.btnCopy = btnCopy;
    this.btnDelete = btnDelete;
    this.btnMove = btnMove;
    this.btnSave = btnSave;
    this.btnSwap = btnSwap;
    this.controlsContainer = controlsContainer;
    this.divider = divider;
    this.ivCombineLocked = ivCombineLocked;
    this.ivCopyLocked = ivCopyLocked;
    this.ivMoveLocked = ivMoveLocked;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedModifyMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree: no parent means no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedModifyMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root manually when asked. attachToParent true needs
    // a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.view_feed_modify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedModifyMenuBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id for the error below.
    int id;
    // With fourteen checks in sequence, the reported id is the earliest missing one in this order.
    // For example, if btnSave and ivMoveLocked are both absent, only btnSave is named.
    missingId: {
      id = R.id.btnArchive;
      LinearLayout btnArchive = ViewBindings.findChildViewById(rootView, id);
      if (btnArchive == null) {
        break missingId;
      }

      id = R.id.btnChange;
      LinearLayout btnChange = ViewBindings.findChildViewById(rootView, id);
      if (btnChange == null) {
        break missingId;
      }

      id = R.id.btnClose;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnCombine;
      LinearLayout btnCombine = ViewBindings.findChildViewById(rootView, id);
      if (btnCombine == null) {
        break missingId;
      }

      id = R.id.btnCopy;
      LinearLayout btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      LinearLayout btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnMove;
      LinearLayout btnMove = ViewBindings.findChildViewById(rootView, id);
      if (btnMove == null) {
        break missingId;
      }

      id = R.id.btnSave;
      LinearLayout btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnSwap;
      LinearLayout btnSwap = ViewBindings.findChildViewById(rootView, id);
      if (btnSwap == null) {
        break missingId;
      }

      id = R.id.controlsContainer;
      ConstraintLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivCombineLocked;
      ImageView ivCombineLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivCombineLocked == null) {
        break missingId;
      }

      id = R.id.ivCopyLocked;
      ImageView ivCopyLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyLocked == null) {
        break missingId;
      }

      id = R.id.ivMoveLocked;
      ImageView ivMoveLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivMoveLocked == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed. The cast requires a ConstraintLayout root
      // and throws ClassCastException otherwise.
      return new FeedModifyMenuBinding((ConstraintLayout) rootView, btnArchive, btnChange, btnClose,
          btnCombine, btnCopy, btnDelete, btnMove, btnSave, btnSwap, controlsContainer, divider,
          ivCombineLocked, ivCopyLocked, ivMoveLocked);
    }
    // Converts the id that failed into its resource name, so the message identifies the view by
    // name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
