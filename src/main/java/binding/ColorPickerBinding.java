/*
 * Holds the views of a color picker layout: a picker button, a grid of colors, a list of recent
 * colors and its label. Only bind is provided, so the layout must be inflated elsewhere and its
 * root handed in.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;
import io.meltelor.create.ui.view.ColorGridView;
import io.meltelor.create.ui.view.ColorListView;

public final class ColorPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView colorPickerButton;

  /**
   * Typed as the app's ColorGridView, so the view found under this ID must be of that class or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ColorGridView gridView;

  @NonNull
  public final ColorListView recentList;

  @NonNull
  public final TextView recentLabel;

  private ColorPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView colorPickerButton, @NonNull ColorGridView gridView,
      @NonNull ColorListView recentList, @NonNull TextView recentLabel) {
    this.rootView = rootView;
    this.colorPickerButton = colorPickerButton;
    this.gridView = gridView;
    this.recentList = recentList;
    this.recentLabel = recentLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Finds the four views in field order. When one is absent, the break leaves id on it, and the
   * code after the block reports it by resource name.
   */
  @NonNull
  public static ColorPickerBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.btnColorPicker;
      TextView colorPickerButton = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerButton == null) {
        break missingId;
      }

      id = R.id.gridColorsView;
      ColorGridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.recentColorsView;
      ColorListView recentList = ViewBindings.findChildViewById(rootView, id);
      if (recentList == null) {
        break missingId;
      }

      id = R.id.tvRecentColors;
      TextView recentLabel = ViewBindings.findChildViewById(rootView, id);
      if (recentLabel == null) {
        break missingId;
      }

      return new ColorPickerBinding((ConstraintLayout) rootView, colorPickerButton, gridView,
          recentList, recentLabel);
    }
    // Reached only after a break, so id is the ID of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
