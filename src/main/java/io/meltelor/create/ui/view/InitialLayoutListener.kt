/*
 * Calls EditorTimelineView.applyClipping with the stored arguments on the first layout change of
 * the view it is attached to.
 */
package io.meltelor.create.ui.view

import android.view.View
import io.meltelor.create.model.ClippingEx

/**
 * Applies clipping once the view has been laid out.
 */
internal class InitialLayoutListener(
    private val timeline: EditorTimelineView,
    private val fixedRange: Long,
    private val clippingEx: ClippingEx?
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Removing itself first makes it fire only once.
        v.removeOnLayoutChangeListener(this)
        timeline.applyClipping(fixedRange, clippingEx)
    }
}
