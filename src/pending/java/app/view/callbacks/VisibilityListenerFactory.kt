/*
 * Builds a VisibilityListener for a layout change. When logging is enabled it returns a
 * DivVisibilityListener over the view and the old and current data; otherwise it returns the
 * shared no-op.
 */
package app.view.callbacks

import app.log.Logger
import db.LayoutData
import layout.ShapeElement

/**
 * Create new [VisibilityListener]
 */
class VisibilityListenerFactory(private val div2View: ShapeElement) {
    fun createListener(oldData: LayoutData?, currentData: LayoutData?): VisibilityListener {
        val visibilityListener: VisibilityListener
        // Logging is checked on each call, so a change to it affects only listeners created
        // afterwards.
        visibilityListener = if (Logger.isEnabled()) {
            DivVisibilityListener(div2View, oldData, currentData)
        } else {
            VisibilityListener.noOp
        }
        return visibilityListener
    }
}
