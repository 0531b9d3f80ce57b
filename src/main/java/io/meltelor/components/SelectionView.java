/*
 * Circular text badge that shows a 1-based selection number, or nothing when unselected. It styles
 * itself in every constructor and measures with the height spec for both dimensions, so its width
 * follows its height.
 */
package io.meltelor.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import io.meltelor.media.R;

import app.log3.AppLog;
import app.log3.LogCategory;

public class SelectionView<T> extends AppCompatTextView {

    public SelectionView(Context context) {
        super(context);
        applyStyle();
    }

    public SelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public SelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }

    /**
     * The result is truncated, so 6 dp at density 2.5 gives 15 px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    private void applyStyle() {
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(6));
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.media_bg_circle_selector_view));
        setTextColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Passing the height spec as the width spec makes the view square, which matches the
        // circle background.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    /**
     * A negative order means unselected: the text is cleared and the empty-circle background is
     * used. Otherwise the number shown is one more than order, so 0 shows "1" and 4 shows "5".
     */
    public void setSelection(int order) {
        if (order < 0) {
            setText("");
            setBackgroundResource(R.drawable.media_bg_circle_empty_selector_view);
        } else {
            setText(String.valueOf(order + 1));
            setBackgroundResource(R.drawable.media_bg_circle_selector_view);

            AppLog.debug(LogCategory.SELECTOR_MEDIA, "Selected " + order);
        }
    }
}
