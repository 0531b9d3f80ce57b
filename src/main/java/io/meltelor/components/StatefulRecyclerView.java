/*
 * Adds the layout manager's saved state, such as the scroll position, to the RecyclerView's saved
 * instance state and restores it later. On save it stores that state in a Bundle next to the
 * superclass state. On restore it keeps the state aside and hands it to the layout manager only
 * when an adapter is set, so a layout manager must already be set by then.
 */
package io.meltelor.components;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class StatefulRecyclerView extends RecyclerView {

    /**
     * Layout manager state waiting for setAdapter; null when nothing is pending.
     */
    private Parcelable pendingLayoutState;

    public StatefulRecyclerView(Context context) {
        super(context);
    }

    private void restoreLayoutState() {
        if (pendingLayoutState != null) {
            getLayoutManager().onRestoreInstanceState(pendingLayoutState);
            // Cleared after one use, so a later setAdapter does not move the list back to the old
            // position.
            pendingLayoutState = null;
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State that is not a Bundle is passed straight to the superclass unchanged.
        if (state instanceof Bundle) {
            pendingLayoutState = ((Bundle) state).getParcelable("layout-manager-state");
            state = ((Bundle) state).getParcelable("super-state");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle out = new Bundle();
        out.putParcelable("super-state", super.onSaveInstanceState());
        if (getLayoutManager() != null) {
            out.putParcelable("layout-manager-state", getLayoutManager().onSaveInstanceState());
        }

        return out;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        restoreLayoutState();
    }

    public StatefulRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
