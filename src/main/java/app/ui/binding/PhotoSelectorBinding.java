/*
 * Binds a photo selector laid out under a CoordinatorLayout, exposing its bottom sheet, camera,
 * gallery, done and cancel text buttons, dividers, navigation row and photo list as typed fields.
 * inflate creates the view_horizontal_photo_selector layout and hands its root to bind; bind can
 * also be called on a root inflated elsewhere. bind checks each id in order and throws on the
 * first missing one, naming it by resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.CustomTextView;

public final class PhotoSelectorBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootLayout;

  @NonNull
  public final FrameLayout backgroundView;

  @NonNull
  public final RelativeLayout bottomSheet;

  @NonNull
  public final CustomTextView cameraButton;

  @NonNull
  public final CustomTextView cancelButton;

  @NonNull
  public final CustomTextView doneButton;

  @NonNull
  public final CustomTextView galleryButton;

  @NonNull
  public final RelativeLayout controlsRoot;

  @NonNull
  public final FrameLayout divider;

  @NonNull
  public final FrameLayout dividerBottom;

  @NonNull
  public final LinearLayout navigation;

  @NonNull
  public final RecyclerView recyclerView;

  private PhotoSelectorBinding(@NonNull CoordinatorLayout rootLayout,
      @NonNull FrameLayout backgroundView, @NonNull RelativeLayout bottomSheet,
      @NonNull CustomTextView cameraButton, @NonNull CustomTextView cancelButton,
      @NonNull CustomTextView doneButton, @NonNull CustomTextView galleryButton,
      @NonNull RelativeLayout controlsRoot, @NonNull FrameLayout divider,
      @NonNull FrameLayout dividerBottom, @NonNull LinearLayout navigation,
      @NonNull RecyclerView recyclerView) {
    this.rootLayout = rootLayout;
    this.backgroundView = backgroundView;
    this.bottomSheet = bottomSheet;
    this.cameraButton = cameraButton;
    this.cancelButton = cancelButton;
    this.doneButton = doneButton;
    this.galleryButton = galleryButton;
    this.controlsRoot = controlsRoot;
    this.divider = divider;
    this.dividerBottom = dividerBottom;
    this.navigation = navigation;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootLayout;
  }

  /**
   * Every lookup must succeed before the root cast runs. The generic result of findChildViewById
   * is cast at each assignment, so a view under the right id but of another class throws
   * ClassCastException instead of being reported as missing.
   */
  @NonNull
  public static PhotoSelectorBinding bind(@NonNull View rootView) {
    int id;
    // On a miss, break skips the rest of the block with id still set. If recyclerView were the
    // only missing view, every earlier check would pass and the message would name recyclerView.
    missingId: {
      id = R.id.bg_view;
      FrameLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.bottom_sheet;
      RelativeLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.btnCamera;
      CustomTextView cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      CustomTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btnDone;
      CustomTextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.btnGallery;
      CustomTextView galleryButton = ViewBindings.findChildViewById(rootView, id);
      if (galleryButton == null) {
        break missingId;
      }

      id = R.id.controlsRoot;
      RelativeLayout controlsRoot = ViewBindings.findChildViewById(rootView, id);
      if (controlsRoot == null) {
        break missingId;
      }

      id = R.id.divider;
      FrameLayout divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dividerBottom;
      FrameLayout dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.llNavigation;
      LinearLayout navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new PhotoSelectorBinding((CoordinatorLayout) rootView, backgroundView, bottomSheet,
          cameraButton, cancelButton, doneButton, galleryButton, controlsRoot, divider,
          dividerBottom, navigation, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent, addView is
   * called on null and throws NullPointerException.
   */
  @NonNull
  public static PhotoSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root itself, not the
    // parent. Passing parent still lets the inflater build layout params for the root from it.
    View root = inflater.inflate(R.layout.view_horizontal_photo_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing id in the freshly inflated layout throws here. If attachToParent was true, the
    // view has already been added to parent by then.
    return bind(root);
  }
}
