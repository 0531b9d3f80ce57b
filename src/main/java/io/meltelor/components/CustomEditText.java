/*
 * EditText that applies the font named by the customFont attribute through FontUtils, or
 * Raleway-Regular.ttf when that attribute is absent or empty. The AppCompat edit-text style
 * attribute serves as the default style.
 */
package io.meltelor.components;

import app.diff.FontUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import io.meltelor.R;

/**
 * An EditText with a fancy font applied
 */
public class CustomEditText extends AppCompatEditText {

  public CustomEditText(Context context) {
    // The default edit-text style attribute is passed, like CustomButton.
    this(context, null);
  }

  public CustomEditText(Context context, AttributeSet attrs) {
    this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
  }

  public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
    // Font loading is skipped for a null name and in the layout editor preview.
    if (name != null && !isInEditMode()) {
      FontUtils.applyFont(getContext(), name, this);
    }
  }
}
