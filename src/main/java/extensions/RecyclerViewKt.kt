/*
 * Adapter observers here detach themselves on their first event, so each one reports a single
 * change. The position lookups work only with a LinearLayoutManager and otherwise give NO_POSITION
 * or null. The scroll lock stores each list's touch listener in a weak map, so a later call can
 * find the old lock and drop it before deciding whether to add a new one.
 */
package extensions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import android.view.MotionEvent
import android.view.View
import java.util.WeakHashMap

/**
 * Adds an adapter observer for onItemRangeChanged event.
 * Observer is automatically unregistered after one being triggered.
 * Triggered on [RecyclerView.Adapter.notifyItemRangeChanged].
 * */
fun <VH : RecyclerView.ViewHolder> RecyclerView.Adapter<VH>.observeItemRangeChangedOnce(onChanged: (positionStart: Int) -> Unit) {
    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            // Only positionStart reaches the callback and itemCount is dropped, so a change of
            // items 3 to 7 reports just 3.
            onChanged(positionStart)
            unregisterAdapterDataObserver(this)
        }
    })
}

/**
 * Adds an adapter observer for onItemRangeRemoved event.
 * Observer is automatically unregistered after one being triggered.
 * Triggered on [RecyclerView.Adapter.notifyItemRangeRemoved].
 * */
fun <VH : RecyclerView.ViewHolder> RecyclerView.Adapter<VH>.observeItemRangeRemovedOnce(onDeleted: (positionStart: Int) -> Unit) {
    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            // Same one-shot pattern: the first removal event is reported and the observer then
            // unregisters itself.
            onDeleted(positionStart)
            unregisterAdapterDataObserver(this)
        }
    })
}

fun RecyclerView.findFirstCompletelyVisiblePosition(): Int {
    return (layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
        ?: RecyclerView.NO_POSITION
}

fun RecyclerView.findFirstCompletelyVisibleView(): View? {
    return (layoutManager as? LinearLayoutManager)?.run {
        findViewByPosition(findFirstCompletelyVisibleItemPosition())
    }
}

fun RecyclerView.findLastVisibleView(): View? {
    return (layoutManager as? LinearLayoutManager)?.run {
        findViewByPosition(findLastVisibleItemPosition())
    }
}

/**
 * This has no effect when the animator is not a SimpleItemAnimator, including when itemAnimator is
 * null.
 */
internal fun RecyclerView.setChangeAnimationsEnabled(isEnabled: Boolean) {
    (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = isEnabled
}

/**
 * With false, drags no longer scroll the list; taps still reach the items.
 */
fun RecyclerView.setScrollable(enabled: Boolean) {
    // Any lock from an earlier call is removed first. Repeated calls with false therefore never
    // stack listeners, and a call with true fully restores scrolling.
    scrollLocks.remove(this)?.let { removeOnItemTouchListener(it) }
    if (enabled) return
    val lock = object : RecyclerView.SimpleOnItemTouchListener() {
        // Only move events are intercepted, and they then go to this listener's no-op
        // onTouchEvent. Down and up without movement still reach the children, so taps work.
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean = e.actionMasked == MotionEvent.ACTION_MOVE
    }
    scrollLocks[this] = lock
    addOnItemTouchListener(lock)
}

/**
 * Keys are held weakly, so an entry here does not by itself keep a list alive.
 */
private val scrollLocks = WeakHashMap<RecyclerView, RecyclerView.OnItemTouchListener>()
