/*
 * Base FrameLayout for a bottom sheet whose BottomSheetBehavior is taken from its parent view once
 * the sheet is attached to a window. On attach, setupBehavior measures the view against the screen
 * size and uses that height as the peek height. It then registers a state callback and starts the
 * sheet hidden. The callback forwards the expanded and hidden states to the onExpanded and
 * onHidden hooks for subclasses. isShown reports visibility from the behavior's state rather than
 * from the view's.
 */
package io.meltelor.create.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN

open class BottomSheetView : FrameLayout {

    companion object {
        private val TAG = BottomSheetView::class.java.simpleName
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var keepHidden = false
    private val stateCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        private var lastState = 0

        private fun isNotActionDown(view: View, event: MotionEvent) =
            event.actionMasked != MotionEvent.ACTION_DOWN

        @SuppressLint("ClickableViewAccessibility")
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Once a slide starts, the sheet consumes every touch except ACTION_DOWN, because
            // returning true marks the event as handled.
            bottomSheet.setOnTouchListener { v, event -> isNotActionDown(v, event) }
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                STATE_COLLAPSED -> lastState = newState
                STATE_EXPANDED -> {
                    lastState = newState
                    onExpanded()
                }
                STATE_HIDDEN -> {
                    // keepHidden is cleared before subclasses hear about the hide through
                    // onHidden.
                    keepHidden = false
                    onHidden()
                    lastState = newState
                }
                STATE_DRAGGING -> Unit
            }
        }
    }
    private var behavior: BottomSheetBehavior<View>? = null

    /**
     * Measuring with AT_MOST screen bounds makes the peek height the content's natural height,
     * capped at the display height. The parent must be a View, or the cast throws. Each call adds
     * stateCallback to the behavior again.
     */
    fun setupBehavior() {
        val displayMetrics = resources.displayMetrics
        val mw = View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST)
        val mh = View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST)
        this.measure(mw, mh)
        val peekHeight = measuredHeight

        behavior = LockedBottomSheetBehavior.behaviorOf(parent as View)
        behavior!!.addBottomSheetCallback(stateCallback)
        behavior!!.isHideable = true
        behavior!!.setPeekHeight(peekHeight)
        behavior!!.state = STATE_HIDDEN
    }

    protected open fun onExpanded() = Unit
    protected open fun onHidden() = Unit

    protected fun setBottomSheetBehaviour(behaviour: BottomSheetBehavior<View>?) {
        behavior = behaviour
    }

    protected fun getBottomSheetBehaviour() = behavior

    /**
     * Throws through !! until setupBehavior or setBottomSheetBehaviour has set a behavior.
     */
    fun getPeekHeight() = behavior!!.peekHeight

    /**
     * Returns false until a behavior exists. After that it returns true for every state except
     * hidden, including collapsed.
     */
    override fun isShown(): Boolean {
        val current = behavior
        return current != null && current.state != STATE_HIDDEN
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupBehavior()
    }
}
