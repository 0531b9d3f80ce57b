/*
 * Binds an image editing menu layout to thirteen child views: a background filter view, three
 * generic button views with matching icons and labels, an insert image view, a selector view and a
 * container ConstraintLayout. bind fetches them by id in a fixed order and constructs the binding
 * only once all are present; the first missing one ends the walk and is named in a
 * NullPointerException. The root is kept as a plain View and never cast, so any root type is
 * accepted and getRoot returns View.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class ImageEditMenuBinding implements ViewBinding {
  /**
   * Stored uncast, as passed to bind; containerLayout is a separate child looked up by id, not
   * this root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageFilterView backgroundView;

  /**
   * The three button fields are typed only as View, so callers get no widget-specific methods
   * without a cast.
   */
  @NonNull
  public final View addButton;

  @NonNull
  public final View adjustButton;

  @NonNull
  public final View modifyButton;

  @NonNull
  public final ImageView insertFab;

  @NonNull
  public final ImageView addIcon;

  @NonNull
  public final ImageView adjustIcon;

  @NonNull
  public final ImageView modifyIcon;

  @NonNull
  public final View selectorView;

  @NonNull
  public final TextView addText;

  @NonNull
  public final TextView adjustText;

  @NonNull
  public final TextView modifyText;

  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * Private, so bind is the only way to create an instance, and it calls this only after every
   * lookup has succeeded.
   */
  private ImageEditMenuBinding(@NonNull View rootView, @NonNull ImageFilterView backgroundView,
      @NonNull View addButton, @NonNull View adjustButton, @NonNull View modifyButton,
      @NonNull ImageView insertFab, @NonNull ImageView addIcon, @NonNull ImageView adjustIcon,
      @NonNull ImageView modifyIcon, @NonNull View selectorView, @NonNull TextView addText,
      @NonNull TextView adjustText, @NonNull TextView modifyText,
      @NonNull ConstraintLayout containerLayout) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.addButton = addButton;
    this.adjustButton = adjustButton;
    this.modifyButton = modifyButton;
    this.insertFab = insertFab;
    this.addIcon = addIcon;
    this.adjustIcon = adjustIcon;
    this.modifyIcon = modifyIcon;
    this.selectorView = selectorView;
    this.addText = addText;
    this.adjustText = adjustText;
    this.modifyText = modifyText;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageEditMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.background;
      // findChildViewById is generic, so this assignment infers ImageFilterView with no written
      // cast; a view with this id of another class throws ClassCastException here.
      ImageFilterView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      View addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.btnAdjust;
      View adjustButton = ViewBindings.findChildViewById(rootView, id);
      if (adjustButton == null) {
        break missingId;
      }

      id = R.id.btnModify;
      View modifyButton = ViewBindings.findChildViewById(rootView, id);
      if (modifyButton == null) {
        break missingId;
      }

      id = R.id.fabInsert;
      ImageView insertFab = ViewBindings.findChildViewById(rootView, id);
      if (insertFab == null) {
        break missingId;
      }

      id = R.id.ivAdd;
      ImageView addIcon = ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.ivAdjust;
      ImageView adjustIcon = ViewBindings.findChildViewById(rootView, id);
      if (adjustIcon == null) {
        break missingId;
      }

      id = R.id.ivModify;
      ImageView modifyIcon = ViewBindings.findChildViewById(rootView, id);
      if (modifyIcon == null) {
        break missingId;
      }

      id = R.id.selector;
      View selectorView = ViewBindings.findChildViewById(rootView, id);
      if (selectorView == null) {
        break missingId;
      }

      id = R.id.tvAdd;
      TextView addText = ViewBindings.findChildViewById(rootView, id);
      if (addText == null) {
        break missingId;
      }

      id = R.id.tvAdjust;
      TextView adjustText = ViewBindings.findChildViewById(rootView, id);
      if (adjustText == null) {
        break missingId;
      }

      id = R.id.tvModify;
      TextView modifyText = ViewBindings.findChildViewById(rootView, id);
      if (modifyText == null) {
        break missingId;
      }

      id = R.id.viewContainer;
      // Looked up like any other child; a null here with all earlier views present makes
      // viewContainer the reported id.
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      // rootView goes in unchanged, which is why no cast appears in this return.
      return new ImageEditMenuBinding(rootView, backgroundView, addButton, adjustButton,
          modifyButton, insertFab, addIcon, adjustIcon, modifyIcon, selectorView, addText,
          adjustText, modifyText, containerLayout);
    }
    // id still holds the failing lookup's id. With background through btnModify found and
    // fabInsert absent, the message ends in id/fabInsert.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
