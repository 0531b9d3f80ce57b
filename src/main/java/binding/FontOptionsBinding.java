/*
 * Binds the font-options panel. bind checks sixteen child ids under the root one after another,
 * and the private constructor stores the views only once all of them are present. They are exposed
 * as final fields next to a private LinearLayout root. The ids form four control groups for style,
 * size, letter spacing and line spacing, each with a container, an icon and a label. Style uses a
 * SlideOptionsView, and the other three groups use a SeekBar each. The first missing id ends the
 * walk and is named in a NullPointerException.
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

import io.meltelor.core.ui.view.SlideOptionsView;
import io.meltelor.create.R;

/**
 * Every field is assigned once in the constructor, and bind is the only caller of that
 * constructor.
 */
public final class FontOptionsBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to LinearLayout; only getRoot exposes it.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The four ConstraintLayout containers are looked up first, so a layout missing one of them
     * fails before any icon, slider or label is checked.
     */
    @NonNull
    public final ConstraintLayout fontLetterSpacingControls;

    @NonNull
    public final ConstraintLayout fontLineSpacingControls;

    @NonNull
    public final ConstraintLayout fontSizeControls;

    @NonNull
    public final ConstraintLayout fontStyleControls;

    @NonNull
    public final ImageView icFontSize;

    @NonNull
    public final ImageView icFontStyle;

    @NonNull
    public final ImageView icLetterSpacing;

    @NonNull
    public final ImageView icLineSpacing;

    /**
     * Filled from the layout id soStyle; the field name does not match the id, so searching the
     * layout for styleOptions finds nothing.
     */
    @NonNull
    public final SlideOptionsView styleOptions;

    /**
     * The layout ids for these three views begin with spinner, but the lookup types them as
     * SeekBar, so that id prefix does not reflect the widget type.
     */
    @NonNull
    public final SeekBar fontSizeSeekBar;

    @NonNull
    public final SeekBar letterSpacingSeekBar;

    @NonNull
    public final SeekBar lineSpacingSeekBar;

    /**
     * The four labels come from ids prefixed tv, while the field names end in Label instead.
     */
    @NonNull
    public final TextView fontSizeLabel;

    @NonNull
    public final TextView fontStyleLabel;

    @NonNull
    public final TextView letterSpacingLabel;

    @NonNull
    public final TextView lineSpacingLabel;

    /**
     * Private, and reached only from bind after all sixteen lookups have returned non-null, so no
     * field is ever left null.
     */
    private FontOptionsBinding(@NonNull LinearLayout rootView,
            @NonNull ConstraintLayout fontLetterSpacingControls,
            @NonNull ConstraintLayout fontLineSpacingControls,
            @NonNull ConstraintLayout fontSizeControls,
            @NonNull ConstraintLayout fontStyleControls, @NonNull ImageView icFontSize,
            @NonNull ImageView icFontStyle, @NonNull ImageView icLetterSpacing,
            @NonNull ImageView icLineSpacing, @NonNull SlideOptionsView styleOptions,
            @NonNull SeekBar fontSizeSeekBar, @NonNull SeekBar letterSpacingSeekBar,
            @NonNull SeekBar lineSpacingSeekBar, @NonNull TextView fontSizeLabel,
            @NonNull TextView fontStyleLabel, @NonNull TextView letterSpacingLabel,
            @NonNull TextView lineSpacingLabel) {
        this.rootView = rootView;
        this.fontLetterSpacingControls = fontLetterSpacingControls;
        this.fontLineSpacingControls = fontLineSpacingControls;
        this.fontSizeControls = fontSizeControls;
        this.fontStyleControls = fontStyleControls;
        this.icFontSize = icFontSize;
        this.icFontStyle = icFontStyle;
        this.icLetterSpacing = icLetterSpacing;
        this.icLineSpacing = icLineSpacing;
        this.styleOptions = styleOptions;
        this.fontSizeSeekBar = fontSizeSeekBar;
        this.letterSpacingSeekBar = letterSpacingSeekBar;
        this.lineSpacingSeekBar = lineSpacingSeekBar;
        this.fontSizeLabel = fontSizeLabel;
        this.fontStyleLabel = fontStyleLabel;
        this.letterSpacingLabel = letterSpacingLabel;
        this.lineSpacingLabel = lineSpacingLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup sets id first and then tests the result. Example: if only tvLineSpacing is
     * absent, fifteen lookups pass, the break leaves id equal to R.id.tvLineSpacing, and that id's
     * name appears in the thrown message.
     */
    @NonNull
    public static FontOptionsBinding bind(@NonNull View rootView) {
        int id;
        // A break from anywhere in this block skips the return and falls through to the exception
        // code below it.
        missingId: {
            id = R.id.fontLetterSpacingControls;
            ConstraintLayout fontLetterSpacingControls = ViewBindings.findChildViewById(rootView, id);
            if (fontLetterSpacingControls == null) {
                break missingId;
            }

            id = R.id.fontLineSpacingControls;
            ConstraintLayout fontLineSpacingControls = ViewBindings.findChildViewById(rootView, id);
            if (fontLineSpacingControls == null) {
                break missingId;
            }

            id = R.id.fontSizeControls;
            ConstraintLayout fontSizeControls = ViewBindings.findChildViewById(rootView, id);
            if (fontSizeControls == null) {
                break missingId;
            }

            id = R.id.fontStyleControls;
            ConstraintLayout fontStyleControls = ViewBindings.findChildViewById(rootView, id);
            if (fontStyleControls == null) {
                break missingId;
            }

            id = R.id.icFontSize;
            ImageView icFontSize = ViewBindings.findChildViewById(rootView, id);
            if (icFontSize == null) {
                break missingId;
            }

            id = R.id.icFontStyle;
            ImageView icFontStyle = ViewBindings.findChildViewById(rootView, id);
            if (icFontStyle == null) {
                break missingId;
            }

            id = R.id.icLetterSpacing;
            ImageView icLetterSpacing = ViewBindings.findChildViewById(rootView, id);
            if (icLetterSpacing == null) {
                break missingId;
            }

            id = R.id.icLineSpacing;
            ImageView icLineSpacing = ViewBindings.findChildViewById(rootView, id);
            if (icLineSpacing == null) {
                break missingId;
            }

            // The id assigned here is soStyle, the id the field name styleOptions differs from.
            id = R.id.soStyle;
            SlideOptionsView styleOptions = ViewBindings.findChildViewById(rootView, id);
            if (styleOptions == null) {
                break missingId;
            }

            // Bound from spinnerFontSize into fontSizeSeekBar; the two letter-spacing and
            // line-spacing sliders below follow the same naming.
            id = R.id.spinnerFontSize;
            SeekBar fontSizeSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (fontSizeSeekBar == null) {
                break missingId;
            }

            id = R.id.spinnerLetterSpacing;
            SeekBar letterSpacingSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (letterSpacingSeekBar == null) {
                break missingId;
            }

            id = R.id.spinnerLineSpacing;
            SeekBar lineSpacingSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (lineSpacingSeekBar == null) {
                break missingId;
            }

            // Labels are checked last, so a missing label is reported only after every container,
            // icon and slider has been found.
            id = R.id.tvFontSize;
            TextView fontSizeLabel = ViewBindings.findChildViewById(rootView, id);
            if (fontSizeLabel == null) {
                break missingId;
            }

            id = R.id.tvFontStyle;
            TextView fontStyleLabel = ViewBindings.findChildViewById(rootView, id);
            if (fontStyleLabel == null) {
                break missingId;
            }

            id = R.id.tvLetterSpacing;
            TextView letterSpacingLabel = ViewBindings.findChildViewById(rootView, id);
            if (letterSpacingLabel == null) {
                break missingId;
            }

            id = R.id.tvLineSpacing;
            TextView lineSpacingLabel = ViewBindings.findChildViewById(rootView, id);
            if (lineSpacingLabel == null) {
                break missingId;
            }

            // The cast expects the panel root to be a LinearLayout; any other root type throws
            // ClassCastException even when all children exist.
            return new FontOptionsBinding((LinearLayout) rootView, fontLetterSpacingControls,
                    fontLineSpacingControls, fontSizeControls, fontStyleControls, icFontSize,
                    icFontStyle, icLetterSpacing, icLineSpacing, styleOptions, fontSizeSeekBar,
                    letterSpacingSeekBar, lineSpacingSeekBar, fontSizeLabel, fontStyleLabel,
                    letterSpacingLabel, lineSpacingLabel);
        }
        // id still holds the lookup that failed, and getResourceName turns it into the
        // package:type/entry text used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
