/*
 * Button that applies the font file named by the customFont attribute through FontUtils, or
 * Raleway-Regular.ttf when that attribute is missing or empty. The one- and two-argument
 * constructors both pass the platform button style, so the button keeps its themed look.
 */
package io.meltelor.components;

import app.diff.FontUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import io.meltelor.R;

/**
 * A button with a fancy font applied
 */
public class CustomButton extends AppCompatButton {

  public CustomButton(Context context) {
    this(context, null, android.R.attr.buttonStyle);
  }

  public CustomButton(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.buttonStyle);
  }

  public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    String fontPath = null;

    if (attrs != null) {
      TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontView);
      fontPath = (String) a.getText(R.styleable.CustomFontView_customFont);
      a.recycle();
    }

    if (TextUtils.isEmpty(fontPath)) {
      fontPath = "Raleway-Regular.ttf";
    }
    loadFont(fontPath);
  }

  public void loadFont(String name) {
    // Skipped for a null name and in the layout editor, where isInEditMode is true.
    if (name != null && !isInEditMode()) {
      FontUtils.applyFont(getContext(), name, this);
    }
  }
}
