/*
 * Holds the views of a texture picker layout: a grid of textures, a list of recent textures and
 * its label. Like the color picker binding, it offers only bind, which resolves the three IDs in
 * order and throws naming the first absent one.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;
import io.meltelor.create.ui.view.TextureGridView;
import io.meltelor.create.ui.view.TextureListView;

public final class TexturePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextureGridView gridView;

  @NonNull
  public final TextureListView recentList;

  @NonNull
  public final TextView recentLabel;

  private TexturePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextureGridView gridView, @NonNull TextureListView recentList,
      @NonNull TextView recentLabel) {
    this.rootView = rootView;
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
   * The grid and list are the app's own view classes, so the found views must be of those types.
   * id tracks the current lookup so that a break reports the right view.
   */
  @NonNull
  public static TexturePickerBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.gridTextureView;
      TextureGridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.recentTextureView;
      TextureListView recentList = ViewBindings.findChildViewById(rootView, id);
      if (recentList == null) {
        break missingId;
      }

      id = R.id.tvRecentTexture;
      TextView recentLabel = ViewBindings.findChildViewById(rootView, id);
      if (recentLabel == null) {
        break missingId;
      }

      return new TexturePickerBinding((ConstraintLayout) rootView, gridView, recentList,
          recentLabel);
    }
    // Reached only through a break, with id on the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
