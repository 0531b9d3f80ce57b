/*
 * Tracks a snapping RecyclerView: when scrolling stops, it finds the adapter position of the child
 * covering the list's center and passes it to a CenterItemListener. It also starts a correction
 * scroll when the list stopped on its first item or too near its end, keeping edgeOffset items
 * between the settled position and either end.
 */
package io.meltelor.components.horizontaldateselector;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log3.AppLog;
import app.log3.LogCategory;

public class DateScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Receives the centered adapter position once each time the list settles to idle.
     */
    public interface CenterItemListener {
        void onCenterItemUpdated(int position);
    }

    private int lastScrollState;
    /**
     * Example with offset 1 and 10 items: settling with position 0 fully visible scrolls to
     * position 1, and settling with position 9 as the last fully visible item scrolls to position
     * 8.
     */
    private int edgeOffset;
    private CenterItemListener centerListener;

    public DateScrollListener(int edgeOffset, CenterItemListener listener) {
        this.edgeOffset = edgeOffset;
        this.centerListener = listener;
    }

    /**
     * Returns the first completely visible position when it equals the last one, which covers a
     * single fully visible item and, since both then report NO_POSITION, the case of none.
     * Otherwise it walks the attached children and turns the index of the one whose on-screen
     * rectangle holds the list's center into an adapter position by adding the first visible
     * position. It returns 0 when nothing matches, the list is null or its layout manager is not a
     * LinearLayoutManager.
     */
    private int findCenteredPosition(RecyclerView recyclerView) {
        if (recyclerView == null) return 0;
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return 0;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == layoutManager.findLastCompletelyVisibleItemPosition())
            return layoutManager.findFirstCompletelyVisibleItemPosition();
        View centered;
        final Rect rect = new Rect(), container = new Rect();
        recyclerView.getGlobalVisibleRect(container);
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            centered = layoutManager.getChildAt(i);
            if (centered == null) continue;
            centered.getGlobalVisibleRect(rect);
            if (rect.contains(container.centerX(), container.centerY()))
                return layoutManager.findFirstVisibleItemPosition() + i;
        }
        return 0;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        AppLog.verbose(LogCategory.APP, "HorizontalDateSelector. onScrollStateChanged " + newState + "  " + recyclerView.getScrollY());
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            final int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            // Read before the edge correction starts, so the listener gets where the list stopped,
            // not where the correction scroll ends.
            final int centeredPosition = findCenteredPosition(recyclerView);

            if (position == 0)
                recyclerView.smoothScrollToPosition(edgeOffset);
            else if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - edgeOffset)
                recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - edgeOffset - 1);


            if (centerListener != null) centerListener.onCenterItemUpdated(centeredPosition);
        }
        this.lastScrollState = newState;
    }
}
