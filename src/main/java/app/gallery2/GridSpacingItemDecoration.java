/*
 * Sets per-item offsets so grid cells are spaced by `spacing`, with no top gap in the first row
 * and no outer gap on the first or last column. It takes the column from the adapter position
 * modulo spanCount, so it holds only when each item fills one cell in position order. Worked
 * example with spacing 8, spanCount 3 and a width of 300: totalSpacing 16, childWidth 100,
 * childWidthWithSpacing about 94.67, so spaceCorrection is 6. Position 0 gets right 6, position 2
 * gets left 6, and position 1, which is both column 1 and second to last, gets left 2 and right 2.
 */
package app.gallery2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;

    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    public GridSpacingItemDecoration(@NonNull Context context, @DimenRes int resId, int spanCount) {
        this(context.getResources().getDimensionPixelSize(resId), spanCount);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        float totalSpacing = (float) spacing * (spanCount - 1);
        int childWidth = parent.getWidth() / spanCount;
        float childWidthWithSpacing = (parent.getWidth() - totalSpacing) / spanCount;
        int spaceCorrection = childWidth - (int) childWidthWithSpacing;

        // Uses the adapter position from the layout params, which may differ from the layout
        // position while items are changing.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

        if (position < spanCount) {
            // First row
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }

        if (position % spanCount == 0) {
            // It's first column
            outRect.left = 0;
            outRect.right = spaceCorrection;
        } else if ((position + 1) % spanCount == 0) {
            // It's last column
            outRect.right = 0;
            outRect.left = spaceCorrection;
        } else if (position % spanCount == 1) {
            outRect.left = spacing - spaceCorrection;
            if ((position + 2) % spanCount == 0) {
                // It's the second to last column
                outRect.right = spacing - spaceCorrection;
            } else {
                outRect.right = spacing / 2;
            }
        } else if ((position + 2) % spanCount == 0) {
            outRect.left = spacing / 2;
            outRect.right = spacing - spaceCorrection;
        } else {
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }

        outRect.bottom = 0;
    }

}
