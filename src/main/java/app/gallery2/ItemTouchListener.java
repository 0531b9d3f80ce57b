/*
 * Receives item moves, swipes and the end of a drag from DragSwipeCallback, by adapter position.
 */
package app.gallery2;

public interface ItemTouchListener {

    void onItemSwiped(int position);

    void onItemMoved(int sourcePos, int targetPos);

    void onDragCleared();

}
