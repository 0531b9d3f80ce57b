/*
 * Binds the colour editor layout to typed references for its tab buttons, close button,
 * transparency controls, header and ViewPager2. bind takes an already inflated root, looks up
 * twelve children by ID in a fixed order and builds the binding only when every lookup succeeds.
 * Holders read the public fields directly; getRoot returns the ConstraintLayout the lookups ran
 * against.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.meltelor.create.R;

public final class ColorEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnBrand;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final LinearLayout btnColor;

  @NonNull
  public final LinearLayout btnGradient;

  @NonNull
  public final LinearLayout btnTexture;

  @NonNull
  public final ImageView icTransparency;

  @NonNull
  public final SeekBar spinnerTransparency;

  /**
   * Typed as a plain View, so callers can change only generic properties such as position or
   * visibility without a cast.
   */
  @NonNull
  public final View tabSelector;

  /**
   * A nested ConstraintLayout inside the root, holding the transparency icon, SeekBar and label as
   * found by the lookups below.
   */
  @NonNull
  public final ConstraintLayout transparencyControls;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvTransparency;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so a binding can only come from bind, which guarantees no field is null.
   */
  private ColorEditorBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout btnBrand,
      @NonNull ImageView btnClose, @NonNull LinearLayout btnColor,
      @NonNull LinearLayout btnGradient, @NonNull LinearLayout btnTexture,
      @NonNull ImageView icTransparency, @NonNull SeekBar spinnerTransparency,
      @NonNull View tabSelector, @NonNull ConstraintLayout transparencyControls,
      @NonNull TextView tvHeader, @NonNull TextView tvTransparency,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnBrand = btnBrand;
    this.btnClose = btnClose;
    this.btnColor = btnColor;
    this.btnGradient = btnGradient;
    this.btnTexture = btnTexture;
    this.icTransparency = icTransparency;
    this.spinnerTransparency = spinnerTransparency;
    this.tabSelector = tabSelector;
    this.transparencyControls = transparencyControls;
    this.tvHeader = tvHeader;
    this.tvTransparency = tvTransparency;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorEditorBinding bind(@NonNull View rootView) {
    // Order of the checks decides the error message: if btnBrand and viewPager are both missing,
    // the exception names btnBrand because it is looked up first.
    int id;
    // The labeled block lets any failed lookup jump straight to the shared error path after it
    // instead of repeating the throw twelve times.
    missingId: {
      id = R.id.btnBrand;
      LinearLayout btnBrand = ViewBindings.findChildViewById(rootView, id);
      if (btnBrand == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnColor;
      LinearLayout btnColor = ViewBindings.findChildViewById(rootView, id);
      if (btnColor == null) {
        break missingId;
      }

      id = R.id.btnGradient;
      LinearLayout btnGradient = ViewBindings.findChildViewById(rootView, id);
      if (btnGradient == null) {
        break missingId;
      }

      id = R.id.btnTexture;
      LinearLayout btnTexture = ViewBindings.findChildViewById(rootView, id);
      if (btnTexture == null) {
        break missingId;
      }

      id = R.id.icTransparency;
      ImageView icTransparency = ViewBindings.findChildViewById(rootView, id);
      if (icTransparency == null) {
        break missingId;
      }

      id = R.id.spinnerTransparency;
      SeekBar spinnerTransparency = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTransparency == null) {
        break missingId;
      }

      // Lookups search the whole subtree under rootView, so these children need not be direct
      // children of the root.
      id = R.id.tabSelector;
      View tabSelector = ViewBindings.findChildViewById(rootView, id);
      if (tabSelector == null) {
        break missingId;
      }

      id = R.id.transparencyControls;
      // Found by its own ID like the leaf views; its children such as spinnerTransparency are also
      // found directly from rootView, not through this container.
      ConstraintLayout transparencyControls = ViewBindings.findChildViewById(rootView, id);
      if (transparencyControls == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvTransparency;
      TextView tvTransparency = ViewBindings.findChildViewById(rootView, id);
      if (tvTransparency == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; a different root type throws
      // ClassCastException rather than the missing-view exception.
      return new ColorEditorBinding((ConstraintLayout) rootView, btnBrand, btnClose, btnColor,
          btnGradient, btnTexture, icTransparency, spinnerTransparency, tabSelector,
          transparencyControls, tvHeader, tvTransparency, viewPager);
    }
    // getResourceName turns the integer ID into its full resource name for the message; the method
    // never returns null, it either builds a binding or throws.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
