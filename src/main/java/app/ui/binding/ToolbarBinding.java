/*
 * Binds a toolbar layout to its title label and its back and search buttons. bind looks up those
 * three children by id and throws with the first missing one's resource name. It then casts the
 * root to Toolbar and builds the binding. The root Toolbar is stored privately for getRoot and
 * publicly as toolbarView, so both fields point to one view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.RobotoTextView;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootToolbar;

  @NonNull
  public final RobotoTextView actionbarTitle;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final Toolbar toolbarView;

  private ToolbarBinding(@NonNull Toolbar rootToolbar, @NonNull RobotoTextView actionbarTitle,
      @NonNull ImageView btnBack, @NonNull ImageView btnSearch, @NonNull Toolbar toolbarView) {
    this.rootToolbar = rootToolbar;
    this.actionbarTitle = actionbarTitle;
    this.btnBack = btnBack;
    this.btnSearch = btnSearch;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootToolbar;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The field actionbarTitle is filled from the id actionbar_title_view, so a missing title is
      // reported under that id name rather than the field name.
      id = R.id.actionbar_title_view;
      RobotoTextView actionbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionbarTitle == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      // This cast runs after the lookups, so a root that is not a Toolbar fails with
      // ClassCastException only once all three children have been found.
      Toolbar toolbarView = (Toolbar) rootView;

      return new ToolbarBinding((Toolbar) rootView, actionbarTitle, btnBack, btnSearch, toolbarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
