/*
 * Holds typed references to the close and done buttons, a constraint group, two recycler lists and
 * a seek bar under a ConstraintLayout root. Callers read them as fields instead of repeating id
 * lookups. Instances come only from bind, which looks each child up by id in a fixed order and
 * throws on the first one absent. When all are found, bind passes them with the root to the
 * private constructor, and contentLayout is then the same object as the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.image.R;

public final class AdjustControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView doneButton;

  @NonNull
  public final Group adjustGroup;

  /**
   * Same object as rootView; bind casts the view it was given a second time to fill this field.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView filterPacksList;

  @NonNull
  public final RecyclerView filtersList;

  @NonNull
  public final SeekBar adjustSeekBar;

  private AdjustControlsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
      @NonNull ImageView doneButton, @NonNull Group adjustGroup,
      @NonNull ConstraintLayout contentLayout1, @NonNull RecyclerView filterPacksList,
      @NonNull RecyclerView filtersList, @NonNull SeekBar adjustSeekBar) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.doneButton = doneButton;
    this.adjustGroup = adjustGroup;
    this.contentLayout = contentLayout1;
    this.filterPacksList = filterPacksList;
    this.filtersList = filtersList;
    this.adjustSeekBar = adjustSeekBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdjustControlsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to report its id.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // holds the id just tried, so the message names exactly the missing view; a full run returns
    // from inside and never reaches the throw.
    missingId: {
      id = R.id.btnClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnDone;
      ImageView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.groupAdjustControls;
      Group adjustGroup = ViewBindings.findChildViewById(rootView, id);
      if (adjustGroup == null) {
        break missingId;
      }

      // This cast runs only after the first three lookups succeed, so an absent button is reported
      // before a root of the wrong type fails here with ClassCastException.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.rvFilterPacks;
      RecyclerView filterPacksList = ViewBindings.findChildViewById(rootView, id);
      if (filterPacksList == null) {
        break missingId;
      }

      id = R.id.rvFilters;
      RecyclerView filtersList = ViewBindings.findChildViewById(rootView, id);
      if (filtersList == null) {
        break missingId;
      }

      id = R.id.sbAdjust;
      SeekBar adjustSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (adjustSeekBar == null) {
        break missingId;
      }

      return new AdjustControlsBinding((ConstraintLayout) rootView, closeButton, doneButton,
          adjustGroup, contentLayout, filterPacksList, filtersList, adjustSeekBar);
    }
    // Turns the numeric id into its resource name, so the exception text carries a readable name
    // such as the one for sbAdjust rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
