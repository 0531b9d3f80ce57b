/*
 * Binds the font editing panel: five clickable rows, each paired with a text label, plus a
 * ViewPager2. bind takes the already inflated root and looks up all eleven views in a fixed order.
 * It then passes them to the private constructor, or throws on the first missing one.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.meltelor.create.R;

public final class FontPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The buttons are typed as LinearLayout rather than a button class; their text is reached
   * through the separate label fields below.
   */
  @NonNull
  public final LinearLayout fontButton;

  @NonNull
  public final LinearLayout fontColorButton;

  @NonNull
  public final LinearLayout fontStyleButton;

  @NonNull
  public final LinearLayout keyboardButton;

  @NonNull
  public final LinearLayout layersButton;

  @NonNull
  public final TextView fontColorLabel;

  @NonNull
  public final TextView fontLabel;

  @NonNull
  public final TextView fontStyleLabel;

  @NonNull
  public final TextView keyboardLabel;

  @NonNull
  public final TextView layersLabel;

  /**
   * Only the reference is held; the binding sets no adapter or page on the pager.
   */
  @NonNull
  public final ViewPager2 pager;

  private FontPanelBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout fontButton,
      @NonNull LinearLayout fontColorButton, @NonNull LinearLayout fontStyleButton,
      @NonNull LinearLayout keyboardButton, @NonNull LinearLayout layersButton,
      @NonNull TextView fontColorLabel, @NonNull TextView fontLabel,
      @NonNull TextView fontStyleLabel, @NonNull TextView keyboardLabel,
      @NonNull TextView layersLabel, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.fontButton = fontButton;
    this.fontColorButton = fontColorButton;
    this.fontStyleButton = fontStyleButton;
    this.keyboardButton = keyboardButton;
    this.layersButton = layersButton;
    this.fontColorLabel = fontColorLabel;
    this.fontLabel = fontLabel;
    this.fontStyleLabel = fontStyleLabel;
    this.keyboardLabel = keyboardLabel;
    this.layersLabel = layersLabel;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Buttons are checked first, then labels, then the pager, so a layout lacking both a button and
   * the pager reports the button. id is assigned before each search so that a break leaves it on
   * the failing view.
   */
  @NonNull
  public static FontPanelBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.btnFont;
      LinearLayout fontButton = ViewBindings.findChildViewById(rootView, id);
      if (fontButton == null) {
        break missingId;
      }

      id = R.id.btnFontColor;
      LinearLayout fontColorButton = ViewBindings.findChildViewById(rootView, id);
      if (fontColorButton == null) {
        break missingId;
      }

      id = R.id.btnFontStyle;
      LinearLayout fontStyleButton = ViewBindings.findChildViewById(rootView, id);
      if (fontStyleButton == null) {
        break missingId;
      }

      id = R.id.btnKeyboard;
      LinearLayout keyboardButton = ViewBindings.findChildViewById(rootView, id);
      if (keyboardButton == null) {
        break missingId;
      }

      id = R.id.btnLayers;
      LinearLayout layersButton = ViewBindings.findChildViewById(rootView, id);
      if (layersButton == null) {
        break missingId;
      }

      id = R.id.tvFontColorLabel;
      TextView fontColorLabel = ViewBindings.findChildViewById(rootView, id);
      if (fontColorLabel == null) {
        break missingId;
      }

      id = R.id.tvFontLabel;
      TextView fontLabel = ViewBindings.findChildViewById(rootView, id);
      if (fontLabel == null) {
        break missingId;
      }

      id = R.id.tvFontStyleLabel;
      TextView fontStyleLabel = ViewBindings.findChildViewById(rootView, id);
      if (fontStyleLabel == null) {
        break missingId;
      }

      id = R.id.tvKeyboardLabel;
      TextView keyboardLabel = ViewBindings.findChildViewById(rootView, id);
      if (keyboardLabel == null) {
        break missingId;
      }

      id = R.id.tvLayersLabel;
      TextView layersLabel = ViewBindings.findChildViewById(rootView, id);
      if (layersLabel == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views; the cast requires the root to be a
      // ConstraintLayout.
      return new FontPanelBinding((ConstraintLayout) rootView, fontButton, fontColorButton,
          fontStyleButton, keyboardButton, layersButton, fontColorLabel, fontLabel, fontStyleLabel,
          keyboardLabel, layersLabel, pager);
    }
    // Converts the ID to its package-qualified resource name, of the form package:id/name, for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
