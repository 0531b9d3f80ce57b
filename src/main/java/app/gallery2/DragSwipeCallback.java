/*
 * Turns ItemTouchHelper events on a RecyclerView into ItemTouchListener calls and publishes a
 * stream of touch states. Drags in any of the four directions become onItemMoved calls, and
 * onDragCleared follows the end of each interaction. Touch states 0 (idle), 100 (selection) and
 * 200 (drag) go through dispatchState, which only moves forward from idle to selection to drag,
 * and each accepted change is pushed into a BehaviorSubject, so a new subscriber sees the latest
 * (state, position) pair at once.
 */
package app.gallery2;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FeedAdapter;
import app.log3.AppLog;
import app.log3.LogCategory;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

public class DragSwipeCallback extends ItemTouchHelper.Callback {

    /**
     * Starts true, so a long press starts a drag until setLongPressDragEnabled(false) is called.
     */
    private boolean longPressDragEnabled = true;

    /**
     * Listener that receives drag and swipe movement callbacks
     */
    @NonNull
    private final ItemTouchListener listener;

    /**
     * The current touch state: 0 idle, 100 selection, 200 drag
     */
    private int dragState;

    /**
     * Seeded with (0, -1), so a subscriber sees idle with no item before any touch happens.
     */
    @NonNull
    private final BehaviorSubject<Pair<Integer, Integer>> stateSubject = BehaviorSubject.createDefault(new Pair<>(0, -1));

    public DragSwipeCallback(@NonNull ItemTouchListener listener) {
        this.listener = listener;
    }

    /**
     * 100 is accepted only from 0 and 200 only from 100, while 0 is always accepted; so once state
     * is 200, more frames past the threshold emit nothing until idle resets it.
     */
    private void dispatchState(int touchState, int itemPosition) {
        if (touchState == 100 && dragState != 0) {
            return;
        } else if (touchState == 200 && dragState != 100) {
            return;
        }
        dragState = touchState;
        stateSubject.onNext(new Pair<>(touchState, itemPosition));
    }

    /**
     * @return the touch state changes as (state, adapter position) pairs.
     */
    public Observable<Pair<Integer, Integer>> getTouchStateObservable() {
        // hide() exposes only the Observable, so callers cannot push states into the subject.
        return stateSubject.hide();
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder source,
            @NonNull RecyclerView.ViewHolder target) {
        // A negative adapter position means the holder no longer has a place in the adapter, and
        // returning false refuses the move.
        if (source.getAdapterPosition() < 0) return false;
        if (target.getAdapterPosition() < 0) return false;
        listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The item has been swiped
        AppLog.verbose(LogCategory.GALLERY, "MOVE. onSwiped");
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    /**
     * @return true if long press dragging should be enabled.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    /**
     * @return true, swiping items is always enabled.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // NOTE: only UP, DOWN, LEFT, RIGHT
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

        // With no swipe directions set, ItemTouchHelper never starts a swipe even though
        // isItemViewSwipeEnabled returns true.
        final int swipeFlags = 0;

        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when returning to idle, so 0 stands in as the
        // position.
        int itemPosition = (viewHolder != null) ? viewHolder.getAdapterPosition() : 0;
        switch (actionState) {
            case ItemTouchHelper.ACTION_STATE_IDLE:
                dispatchState(0, itemPosition);
                break;
            case ItemTouchHelper.ACTION_STATE_SWIPE:
                // Swipe starts are not published, since swipe is never one of the three states.
                break;
            case ItemTouchHelper.ACTION_STATE_DRAG:
                dispatchState(100, itemPosition);
                break;
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        int itemPosition = viewHolder.getAdapterPosition();
        // The drag state needs movement above 100 pixels on either axis: dX -120 and dY 30 give
        // max 120, which passes; dX 60 and dY 80 give 80, which does not.
        float dithering = 100f;
        if (Math.max(Math.abs(dX), Math.abs(dY)) > dithering) {
            dispatchState(200, itemPosition);
        }
    }

    @Override
    public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // It's called when a user is not interacting anymore with a RecyclerView.ViewHolder

        super.clearView(recyclerView, viewHolder);
        AppLog.verbose(LogCategory.GALLERY, "MOVE. clearView");

        if (viewHolder instanceof FeedAdapter.FeedViewHolder) {
        }

        // Called after every interaction ends, after the super call has reset the view.
        listener.onDragCleared();
    }

}
