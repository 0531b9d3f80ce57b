/*
 * Binds a ScrollView-rooted panel of three IntRangeSeekBar controls, each paired with a title and
 * a value TextView, plus a heading and a done TextView. bind fetches each child by id in the order
 * the fields are later passed to the private constructor. It throws a NullPointerException naming
 * the first id it cannot find, so no partially filled binding is returned. scrollContent and the
 * root refer to the same ScrollView.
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

public final class ColorAdjustBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView doneButton;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final IntRangeSeekBar saturationSeekBar;

  @NonNull
  public final IntRangeSeekBar temperatureSeekBar;

  @NonNull
  public final IntRangeSeekBar vibranceSeekBar;

  @NonNull
  public final TextView saturationTitle;

  @NonNull
  public final TextView saturationValue;

  @NonNull
  public final TextView temperatureTitle;

  @NonNull
  public final TextView temperatureValue;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView vibranceTitle;

  @NonNull
  public final TextView vibranceValue;

  /**
   * bind passes the same root view for both rootView and scrollContent1, so the two fields cannot
   * diverge; several neighbouring parameters share the TextView type, so a swapped argument would
   * compile but bind the wrong label.
   */
  private ColorAdjustBinding(@NonNull ScrollView rootView, @NonNull TextView doneButton,
      @NonNull ScrollView scrollContent1, @NonNull IntRangeSeekBar saturationSeekBar,
      @NonNull IntRangeSeekBar temperatureSeekBar, @NonNull IntRangeSeekBar vibranceSeekBar,
      @NonNull TextView saturationTitle, @NonNull TextView saturationValue,
      @NonNull TextView temperatureTitle, @NonNull TextView temperatureValue,
      @NonNull TextView titleText, @NonNull TextView vibranceTitle, @NonNull TextView vibranceValue) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.scrollContent = scrollContent1;
    this.saturationSeekBar = saturationSeekBar;
    this.temperatureSeekBar = temperatureSeekBar;
    this.vibranceSeekBar = vibranceSeekBar;
    this.saturationTitle = saturationTitle;
    this.saturationValue = saturationValue;
    this.temperatureTitle = temperatureTitle;
    this.temperatureValue = temperatureValue;
    this.titleText = titleText;
    this.vibranceTitle = vibranceTitle;
    this.vibranceValue = vibranceValue;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorAdjustBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to report its id.
    int id;
    // Each lookup that returns null breaks out of this block with id still set to the id it tried,
    // which is what the error path reports; success returns from inside the block.
    missingId: {
      id = R.id.btnDone;
      // findChildViewById is generic, so the declared local type decides the cast: a view under
      // btnDone that is not a TextView fails here with ClassCastException instead of taking the
      // missing-id path.
      TextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // The root is cast only after the done button is found, so a missing btnDone is reported
      // first even when the root is not a ScrollView.
      ScrollView scrollContent = (ScrollView) rootView;

      id = R.id.sbSaturation;
      // The three seek bars are declared as IntRangeSeekBar, so the layout must use that class
      // under sbSaturation, sbTemperature and sbVibrance for these assignments to succeed.
      IntRangeSeekBar saturationSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (saturationSeekBar == null) {
        break missingId;
      }

      id = R.id.sbTemperature;
      IntRangeSeekBar temperatureSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (temperatureSeekBar == null) {
        break missingId;
      }

      id = R.id.sbVibrance;
      IntRangeSeekBar vibranceSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (vibranceSeekBar == null) {
        break missingId;
      }

      id = R.id.tvSaturationTitle;
      TextView saturationTitle = ViewBindings.findChildViewById(rootView, id);
      if (saturationTitle == null) {
        break missingId;
      }

      id = R.id.tvSaturationValue;
      TextView saturationValue = ViewBindings.findChildViewById(rootView, id);
      if (saturationValue == null) {
        break missingId;
      }

      id = R.id.tvTemperatureTitle;
      TextView temperatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (temperatureTitle == null) {
        break missingId;
      }

      id = R.id.tvTemperatureValue;
      TextView temperatureValue = ViewBindings.findChildViewById(rootView, id);
      if (temperatureValue == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tvVibranceTitle;
      TextView vibranceTitle = ViewBindings.findChildViewById(rootView, id);
      if (vibranceTitle == null) {
        break missingId;
      }

      id = R.id.tvVibranceValue;
      TextView vibranceValue = ViewBindings.findChildViewById(rootView, id);
      if (vibranceValue == null) {
        break missingId;
      }

      return new ColorAdjustBinding((ScrollView) rootView, doneButton, scrollContent,
          saturationSeekBar, temperatureSeekBar, vibranceSeekBar, saturationTitle, saturationValue,
          temperatureTitle, temperatureValue, titleText, vibranceTitle, vibranceValue);
    }
    // Converts the failing id to its resource name for the message; reaching here means exactly
    // one lookup failed and the later ones were never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
