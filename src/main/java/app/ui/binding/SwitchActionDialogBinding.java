/*
 * Binds a dialog with a ConstraintLayout root: a close icon, a continue text view, an image, a
 * title and details text, a header and a SwitchCompat toggle. The caller inflates the layout, and
 * bind finds the seven children by id in a fixed order, returning the binding or throwing with the
 * name of the first id not found. The ids ivGraphics, tvDetails and tvTitle are the same resource
 * ids that GraphicTitleDetailsBinding looks up.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class SwitchActionDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final ImageView ivGraphics;

  /**
   * Must be a SwitchCompat; a platform Switch with this id is not a SwitchCompat and would fail
   * the generic cast in bind with ClassCastException.
   */
  @NonNull
  public final SwitchCompat switchAction;

  @NonNull
  public final TextView tvDetails;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvTitle;

  private SwitchActionDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull TextView btnContinue, @NonNull ImageView ivGraphics,
      @NonNull SwitchCompat switchAction, @NonNull TextView tvDetails, @NonNull TextView tvHeader,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnContinue = btnContinue;
    this.ivGraphics = ivGraphics;
    this.switchAction = switchAction;
    this.tvDetails = tvDetails;
    this.tvHeader = tvHeader;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchActionDialogBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // The lookup order is btnClose, btnContinue, ivGraphics, switchAction, tvDetails, tvHeader,
    // tvTitle; if switchAction is missing, the message names it and the three text views are never
    // looked up.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      TextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.ivGraphics;
      ImageView ivGraphics = ViewBindings.findChildViewById(rootView, id);
      if (ivGraphics == null) {
        break missingId;
      }

      id = R.id.switchAction;
      SwitchCompat switchAction = ViewBindings.findChildViewById(rootView, id);
      if (switchAction == null) {
        break missingId;
      }

      id = R.id.tvDetails;
      TextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all seven views are found; the cast still throws if rootView is not a
      // ConstraintLayout.
      return new SwitchActionDialogBinding((ConstraintLayout) rootView, btnClose, btnContinue,
          ivGraphics, switchAction, tvDetails, tvHeader, tvTitle);
    }
    // The id left from the last assignment is turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
