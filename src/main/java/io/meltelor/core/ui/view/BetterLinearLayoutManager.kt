/*
 * Linear layout manager that can hold a scroll target until a layout pass with items and no
 * pending animations. It then applies the target and notifies onLayoutCallback. setPendingScroll
 * stores the target, onLayoutChildren applies and clears it, and restoring saved state discards
 * it.
 */
package io.meltelor.core.ui.view

import android.content.Context
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.log3.AppLog

class BetterLinearLayoutManager : LinearLayoutManager {

    /**
     * -1 in both fields means no scroll is pending.
     */
    private var pendingPosition = -1
    private var pendingOffset = -1

    var onLayoutCallback: () -> Unit = ::emptyCallback

    constructor(context: Context) : super(context)
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )

    private fun emptyCallback() {}

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        AppLog.logger.debug("BetterLinearLayoutManager. onLayoutChildren $state")
        if (pendingPosition != -1) {
            // Pre-layout passes and empty adapters are skipped, so the target stays pending for a
            // later pass.
            if (state.itemCount > 0 && !state.isPreLayout) {
                if (!state.willRunPredictiveAnimations() && !state.willRunSimpleAnimations()) {
                    AppLog.logger.debug("BetterLinearLayoutManager. onLayoutChildren done? $state")
                    // Runs before the superclass layout, so this same pass lays children out
                    // around the new position.
                    scrollToPositionWithOffset(pendingPosition, pendingOffset)
                    pendingPosition = -1
                    pendingOffset = -1
                    onLayoutCallback()
                }
            }
        }
        super.onLayoutChildren(recycler, state)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any pending target is dropped so the restored saved position is used instead.
        pendingPosition = -1
        pendingOffset = -1
        super.onRestoreInstanceState(state)
    }

    fun setPendingScroll(position: Int, offset: Int = 0) {
        pendingPosition = position
        pendingOffset = offset
    }
}
