/*
 * Watches a horizontal RecyclerView and, each time scrolling comes to rest, works out which item
 * lies under the middle of the list and passes its adapter position to the CenterPositionListener.
 * When the list stops at either end, it also starts a smooth scroll that moves the list in from
 * that edge by edgeItems positions.
 */
package io.meltelor.components;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log3.AppLog;
import app.log3.LogCategory;

public class HorizontalDateScrollListener extends RecyclerView.OnScrollListener {
    private int lastScrollState;
    /**
     * Count of items kept at each end of the list; the edge snap in onScrollStateChanged scrolls
     * away from these.
     */
    private int edgeItems;

    private CenterPositionListener listener;

    public HorizontalDateScrollListener(int edgeItems, CenterPositionListener listener) {
        this.edgeItems = edgeItems;
        this.listener = listener;
    }

    /**
     * Returns 0 when there is no view, when the layout manager is not a LinearLayoutManager, or
     * when no child covers the centre.
     */
    private int findCenterPosition(final RecyclerView view) {
        if (view == null) return 0;

        if (!(view.getLayoutManager() instanceof LinearLayoutManager)) return 0;

        LinearLayoutManager linearLayoutManager =
                (LinearLayoutManager) view.getLayoutManager();

        // When the first and last completely visible positions match, that position is returned
        // without any hit test; this covers one fully shown item, or both being -1 when none is
        // fully shown.
        if (linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                == linearLayoutManager.findLastCompletelyVisibleItemPosition())
            return linearLayoutManager.findFirstCompletelyVisibleItemPosition();

        Rect childRect = new Rect();
        Rect parentRect = new Rect();
        view.getGlobalVisibleRect(parentRect);

        // find the child that covers the center of the list
        for (int i = 0; i < linearLayoutManager.getChildCount(); i++) {
            View childView = linearLayoutManager.getChildAt(i);
            if (childView == null) continue;

            childView.getGlobalVisibleRect(childRect);
            if (childRect.contains(parentRect.centerX(), parentRect.centerY())) {
                // Adds the child index i to the first visible adapter position to get an adapter
                // position, e.g. 12 + 2 = 14.
                return linearLayoutManager.findFirstVisibleItemPosition() + i;
            }
        }

        return 0;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        AppLog.verbose(LogCategory.APP, "HorizontalDateSelector. onScrollStateChanged " + newState + "  " + recyclerView.getScrollY());
        // Only the idle state acts, so the centre is read and the edge snap started once scrolling
        // has fully stopped.
        if (newState==RecyclerView.SCROLL_STATE_IDLE) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

            // The centre is measured before any snap starts, so the reported position is where the
            // list stopped, not where the snap will take it.
            int centerPosition = findCenterPosition(recyclerView);

            // With 30 items and edgeItems 3, a first fully visible item of 0 scrolls to position
            // 3, and one of 27 scrolls to 26. A LinearLayoutManager and an adapter must both be
            // set by this point.
            if (firstVisibleItem == 0) {
                recyclerView.smoothScrollToPosition(edgeItems);
            } else if (firstVisibleItem == recyclerView.getAdapter().getItemCount() - edgeItems) {
                recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - edgeItems - 1);
            }

            if (listener!=null) {
                listener.onCenterPositionChanged(centerPosition);
            }

        }

        lastScrollState = newState;
    }

    public interface CenterPositionListener {
        void onCenterPositionChanged(int position);
    }

}
