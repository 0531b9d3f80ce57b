/*
 * Text view that picks one of the bundled Roboto fonts from a numeric style code and can
 * upper-case the first letter of its text and append a resource string to it. Attributes are read
 * after the superclass constructor, so applyAttributes capitalizes and extends the text set during
 * inflation, and the setText override capitalizes later changes. getTypeface maps fontStyle to a
 * font through FontUtils, and every path that changes fontStyle re-applies the font.
 */
package io.meltelor.components;

import app.diff.FontUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import io.meltelor.R;

/**
 * TextView with some set possibilities. To change font, set fontName attribute to one of: regular,
 * medium, bold, light
 */
public class RobotoTextView extends AppCompatTextView {
    /**
     * Style code read by getTypeface: 1 is medium, 2 or 3 bold, 4 light, and 0 or any other value
     * regular.
     */
    private int fontStyle;
    private boolean capFirstLetter;
    private String concatText;
    private Context context;

    /**
     * Constructor setting typeface
     *
     * @param context context
     */
    public RobotoTextView(Context context) {
        super(context);
        this.context = context;
        setTypeface(getTypeface());
    }

    /**
     * Constructor applying attribute styling
     *
     * @param context context
     * @param attrs   attributes
     */
    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(attrs);
    }

    /**
     * Constructor applying attribute styling
     *
     * @param context  context
     * @param attrs    attributes
     * @param defStyle style
     */
    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // In the layout editor nothing is applied, leaving the platform defaults.
        if (isInEditMode()) {
            return;
        }
        if (attrs == null) {
            setTypeface(getTypeface());
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RobotoTextView, 0, 0);
            // A missing fontName attribute gives 0, the regular font.
            fontStyle = a.getInt(R.styleable.RobotoTextView_fontName, 0);

            int id = a.getResourceId(R.styleable.RobotoTextView_concat, 0);
            capFirstLetter = a.getBoolean(R.styleable.RobotoTextView_capFirstLetter, false);

            if (id != 0) {
                concatText = getResources().getString(id);
            }

            a.recycle();
        }
        // The superclass set the XML text before capFirstLetter was read, while the setText
        // override still saw false, so the capitalization is done here. For example, "hello"
        // becomes "Hello".
        if (capFirstLetter && !TextUtils.isEmpty(getText())) {
            setText(getText().toString().substring(0, 1).toUpperCase() + getText().toString().substring(1));
        }

        if (!TextUtils.isEmpty(concatText)) {
            // Concatenation runs after capitalization and passes through the setText override, so
            // only the first character of the combined text is affected.
            setText(getText() + concatText);
        }

        setTypeface(getTypeface());
    }

    @Override
    public Typeface getTypeface() {
        switch (fontStyle) {
            case 1:
                return FontUtils.getTypeface(getContext(), "Roboto-Medium.ttf");
            case 2:
            case 3:
                return FontUtils.getTypeface(getContext(), "Roboto-Bold.ttf");
            case 4:
                return FontUtils.getTypeface(getContext(), "Roboto-Light.ttf");
            case 0:
            default:
                return FontUtils.getTypeface(getContext(), "Roboto-Regular.ttf");
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Applied to every text change once capFirstLetter is true; empty or null text passes
        // through unchanged.
        CharSequence newText = capFirstLetter && !TextUtils.isEmpty(text) ? text.toString().substring(0, 1).toUpperCase() + text.toString().substring(1) : text;
        super.setText(newText, type);
    }

    /**
     * Sets the style code and applies the matching font at once; the hex menus call this with 4 to
     * get light labels.
     */
    public void setTypeface(int typefaceCode) {
        fontStyle = typefaceCode;
        setTypeface(getTypeface());
    }

}
