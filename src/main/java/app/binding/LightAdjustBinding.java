/*
 * Binds a ScrollView panel of four seek bars, each with a title and a value TextView, plus a
 * heading and a done TextView. The seek bars use three declared types: two IntRangeSeekBar, one
 * AppCompatSeekBar and one plain SeekBar. bind types each lookup to match, so the layout must
 * place compatible classes under those ids. bind checks children in a fixed order, throws naming
 * the first missing id, and otherwise hands everything with the root to the private constructor;
 * scrollContent is the same view as the root.
 */
package app.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.image.R;
import io.meltelor.image.ui.view.IntRangeSeekBar;

public final class LightAdjustBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView doneButton;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final IntRangeSeekBar contrastSeekBar;

  @NonNull
  public final IntRangeSeekBar exposureSeekBar;

  /**
   * Declared as AppCompatSeekBar, unlike the IntRangeSeekBar fields above; the lookup in bind uses
   * the same type, so the layout must supply an AppCompatSeekBar or subclass.
   */
  @NonNull
  public final AppCompatSeekBar highlightsSeekBar;

  /**
   * Only the base SeekBar type, so any SeekBar subclass under sbShadows is accepted.
   */
  @NonNull
  public final SeekBar shadowsSeekBar;

  @NonNull
  public final TextView contrastTitle;

  @NonNull
  public final TextView contrastValue;

  @NonNull
  public final TextView exposureTitle;

  @NonNull
  public final TextView exposureValue;

  @NonNull
  public final TextView highlightsTitle;

  @NonNull
  public final TextView highlightsValue;

  @NonNull
  public final TextView shadowsTitle;

  @NonNull
  public final TextView shadowsValue;

  @NonNull
  public final TextView titleText;

  /**
   * Argument order in bind must match this list exactly: ten TextView parameters sit side by side,
   * and swapping two would compile yet put a title where a value label belongs.
   */
  private LightAdjustBinding(@NonNull ScrollView rootView, @NonNull TextView doneButton,
      @NonNull ScrollView scrollContent, @NonNull IntRangeSeekBar contrastSeekBar,
      @NonNull IntRangeSeekBar exposureSeekBar,
      @NonNull AppCompatSeekBar highlightsSeekBar,
      @NonNull SeekBar shadowsSeekBar, @NonNull TextView contrastTitle,
      @NonNull TextView contrastValue, @NonNull TextView exposureTitle,
      @NonNull TextView exposureValue, @NonNull TextView highlightsTitle,
      @NonNull TextView highlightsValue, @NonNull TextView shadowsTitle,
      @NonNull TextView shadowsValue, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.scrollContent = scrollContent;
    this.contrastSeekBar = contrastSeekBar;
    this.exposureSeekBar = exposureSeekBar;
    this.highlightsSeekBar = highlightsSeekBar;
    this.shadowsSeekBar = shadowsSeekBar;
    this.contrastTitle = contrastTitle;
    this.contrastValue = contrastValue;
    this.exposureTitle = exposureTitle;
    this.exposureValue = exposureValue;
    this.highlightsTitle = highlightsTitle;
    this.highlightsValue = highlightsValue;
    this.shadowsTitle = shadowsTitle;
    this.shadowsValue = shadowsValue;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LightAdjustBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to report its id.
    int id;
    // A null lookup breaks out with id still holding the id just tried; the error path then
    // reports it, and success returns from inside the block.
    missingId: {
      id = R.id.btnDone;
      TextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // The root is cast after btnDone is found, so a missing done button is reported before a
      // root of the wrong type fails here with ClassCastException.
      ScrollView scrollContent = (ScrollView) rootView;

      id = R.id.sbContrast;
      IntRangeSeekBar contrastSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (contrastSeekBar == null) {
        break missingId;
      }

      id = R.id.sbExposure;
      IntRangeSeekBar exposureSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (exposureSeekBar == null) {
        break missingId;
      }

      id = R.id.sbHighlights;
      // The generic lookup casts to AppCompatSeekBar on assignment; a view of an unrelated type
      // under sbHighlights throws ClassCastException rather than taking the missing-id path.
      AppCompatSeekBar highlightsSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (highlightsSeekBar == null) {
        break missingId;
      }

      id = R.id.sbShadows;
      // Typed as the base SeekBar, so this check can fail only on absence, not on a subclass used
      // in the layout.
      SeekBar shadowsSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (shadowsSeekBar == null) {
        break missingId;
      }

      id = R.id.tvContrastTitle;
      TextView contrastTitle = ViewBindings.findChildViewById(rootView, id);
      if (contrastTitle == null) {
        break missingId;
      }

      id = R.id.tvContrastValue;
      TextView contrastValue = ViewBindings.findChildViewById(rootView, id);
      if (contrastValue == null) {
        break missingId;
      }

      id = R.id.tvExposureTitle;
      TextView exposureTitle = ViewBindings.findChildViewById(rootView, id);
      if (exposureTitle == null) {
        break missingId;
      }

      id = R.id.tvExposureValue;
      TextView exposureValue = ViewBindings.findChildViewById(rootView, id);
      if (exposureValue == null) {
        break missingId;
      }

      id = R.id.tvHighlightsTitle;
      TextView highlightsTitle = ViewBindings.findChildViewById(rootView, id);
      if (highlightsTitle == null) {
        break missingId;
      }

      id = R.id.tvHighlightsValue;
      TextView highlightsValue = ViewBindings.findChildViewById(rootView, id);
      if (highlightsValue == null) {
        break missingId;
      }

      id = R.id.tvShadowsTitle;
      TextView shadowsTitle = ViewBindings.findChildViewById(rootView, id);
      if (shadowsTitle == null) {
        break missingId;
      }

      id = R.id.tvShadowsValue;
      TextView shadowsValue = ViewBindings.findChildViewById(rootView, id);
      if (shadowsValue == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new LightAdjustBinding((ScrollView) rootView, doneButton, scrollContent,
          contrastSeekBar, exposureSeekBar, highlightsSeekBar, shadowsSeekBar, contrastTitle,
          contrastValue, exposureTitle, exposureValue, highlightsTitle, highlightsValue,
          shadowsTitle, shadowsValue, titleText);
    }
    // Converts the failing id to its resource name for the message; lookups after the failed one
    // were never attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
