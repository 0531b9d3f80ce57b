/*
 * Binds a ScrollView panel with one IntRangeSeekBar, its title and value labels, a heading and a
 * done TextView. bind resolves the children in a fixed order and either returns a binding holding
 * all of them or throws naming the first id it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.image.R;
import io.meltelor.image.ui.view.IntRangeSeekBar;

public final class DetailsAdjustBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView doneButton;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final IntRangeSeekBar detailsSeekBar;

  @NonNull
  public final TextView detailsTitle;

  @NonNull
  public final TextView detailsValue;

  @NonNull
  public final TextView titleText;

  /**
   * bind passes the same root view for both rootView and scrollContent, so the two fields always
   * hold one object.
   */
  private DetailsAdjustBinding(@NonNull ScrollView rootView, @NonNull TextView doneButton,
      @NonNull ScrollView scrollContent, @NonNull IntRangeSeekBar detailsSeekBar,
      @NonNull TextView detailsTitle, @NonNull TextView detailsValue, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.scrollContent = scrollContent;
    this.detailsSeekBar = detailsSeekBar;
    this.detailsTitle = detailsTitle;
    this.detailsValue = detailsValue;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailsAdjustBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to report its id.
    int id;
    // A null lookup breaks out with id still naming the view that was tried, which the error path
    // then reports; success returns from inside.
    missingId: {
      id = R.id.btnDone;
      TextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // Cast only after btnDone is found; a root that is not a ScrollView fails here with
      // ClassCastException.
      ScrollView scrollContent = (ScrollView) rootView;

      id = R.id.sbDetails;
      IntRangeSeekBar detailsSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (detailsSeekBar == null) {
        break missingId;
      }

      id = R.id.tvDetailsTitle;
      TextView detailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailsTitle == null) {
        break missingId;
      }

      id = R.id.tvDetailsValue;
      TextView detailsValue = ViewBindings.findChildViewById(rootView, id);
      if (detailsValue == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new DetailsAdjustBinding((ScrollView) rootView, doneButton, scrollContent,
          detailsSeekBar, detailsTitle, detailsValue, titleText);
    }
    // Reached only through a break, so id is the single id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
