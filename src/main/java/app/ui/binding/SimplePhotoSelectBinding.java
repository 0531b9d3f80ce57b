/*
 * Builds a typed wrapper around a layout whose root is a ConstraintLayout, with nine child views
 * exposed as final fields. It has two entry points. inflate creates the view from
 * R.layout.view_simple_photo_select and can attach it to a parent, then passes it to bind. bind
 * works on an already inflated view, finds each child by id in order, and calls the private
 * constructor only when all nine are found. A missing child makes bind throw a
 * NullPointerException that names the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class SimplePhotoSelectBinding implements ViewBinding {
  /**
   * Set from the view passed to bind, whether that view came from inflate or from the caller.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addNextButton;

  @NonNull
  public final TextView cameraButton;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView doneButton;

  @NonNull
  public final TextView galleryButton;

  @NonNull
  public final TextView showAllPhotosButton;

  @NonNull
  public final FrameLayout contentBackground;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView recentLabel;

  /**
   * Private, so instances come only through bind, directly or by way of inflate.
   */
  private SimplePhotoSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addNextButton, @NonNull TextView cameraButton,
      @NonNull TextView cancelButton, @NonNull TextView doneButton,
      @NonNull TextView galleryButton, @NonNull TextView showAllPhotosButton,
      @NonNull FrameLayout contentBackground, @NonNull RecyclerView recyclerView,
      @NonNull TextView recentLabel) {
    this.rootView = rootView;
    this.addNextButton = addNextButton;
    this.cameraButton = cameraButton;
    this.cancelButton = cancelButton;
    this.doneButton = doneButton;
    this.galleryButton = galleryButton;
    this.showAllPhotosButton = showAllPhotosButton;
    this.contentBackground = contentBackground;
    this.recyclerView = recyclerView;
    this.recentLabel = recentLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because the view is added
   * to it with addView. When attachToParent is false, parent may be null, but a non-null parent
   * still supplies layout params.
   */
  @NonNull
  public static SimplePhotoSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets LayoutInflater build layout params from parent
    // when one is given, so the root's width and height attributes are kept. Attaching is left to
    // the next step, because an inflate call with attachToRoot true would return the parent rather
    // than the new root.
    View root = inflater.inflate(R.layout.view_simple_photo_select, parent, false);
    // Attaching here, before bind, means the view is already in the parent if bind throws for a
    // missing child.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds the new root, not the parent, so the lookups search the inflated layout itself.
    return bind(root);
  }

  /**
   * Accepts any view, but it must be a ConstraintLayout whose descendants hold all nine ids with
   * the declared types; otherwise bind throws.
   */
  @NonNull
  public static SimplePhotoSelectBinding bind(@NonNull View rootView) {
    // A missing child view breaks out so its resource name can be reported.
    int id;
    // A break leaves id set to the first id not found, and later views are not checked; with
    // btnDone missing, for example, id ends at R.id.btnDone.
    missingId: {
      // id is set before each lookup so that the error path knows which view was being sought.
      id = R.id.btnAddNext;
      TextView addNextButton = ViewBindings.findChildViewById(rootView, id);
      if (addNextButton == null) {
        break missingId;
      }

      id = R.id.btnCamera;
      TextView cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btnDone;
      TextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.btnGallery;
      TextView galleryButton = ViewBindings.findChildViewById(rootView, id);
      if (galleryButton == null) {
        break missingId;
      }

      id = R.id.btnShowAllPhotos;
      TextView showAllPhotosButton = ViewBindings.findChildViewById(rootView, id);
      if (showAllPhotosButton == null) {
        break missingId;
      }

      id = R.id.contentBackground;
      FrameLayout contentBackground = ViewBindings.findChildViewById(rootView, id);
      if (contentBackground == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvRecent;
      TextView recentLabel = ViewBindings.findChildViewById(rootView, id);
      if (recentLabel == null) {
        break missingId;
      }

      // The cast of the root to ConstraintLayout happens only after every child is found.
      return new SimplePhotoSelectBinding((ConstraintLayout) rootView, addNextButton, cameraButton,
          cancelButton, doneButton, galleryButton, showAllPhotosButton, contentBackground,
          recyclerView, recentLabel);
    }
    // getResourceName gives the package:type/entry name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps the @NonNull promise on bind and, through it, on
    // inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
