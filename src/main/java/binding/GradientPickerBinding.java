/*
 * Binds a picker view rooted at a ConstraintLayout to its gradient grid, its recent-gradients list
 * and a label, each held in a public final field. bind looks up the three children by id under the
 * given root. When all three are found it builds the binding; otherwise it throws
 * NullPointerException with the resource name of the first missing id.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;
import io.meltelor.create.ui.view.GradientGridView;
import io.meltelor.create.ui.view.GradientListView;

public final class GradientPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as GradientGridView. The generic lookup in bind casts to this type, so a view of another
   * class under the same id fails with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final GradientGridView gridGradientView;

  @NonNull
  public final GradientListView recentGradientView;

  @NonNull
  public final TextView tvRecentGradient;

  private GradientPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull GradientGridView gridGradientView, @NonNull GradientListView recentGradientView,
      @NonNull TextView tvRecentGradient) {
    this.rootView = rootView;
    this.gridGradientView = gridGradientView;
    this.recentGradientView = recentGradientView;
    this.tvRecentGradient = tvRecentGradient;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GradientPickerBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.gridGradientView;
      GradientGridView gridGradientView = ViewBindings.findChildViewById(rootView, id);
      if (gridGradientView == null) {
        break missingId;
      }

      id = R.id.recentGradientView;
      GradientListView recentGradientView = ViewBindings.findChildViewById(rootView, id);
      if (recentGradientView == null) {
        break missingId;
      }

      id = R.id.tvRecentGradient;
      TextView tvRecentGradient = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentGradient == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new GradientPickerBinding((ConstraintLayout) rootView, gridGradientView,
          recentGradientView, tvRecentGradient);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
