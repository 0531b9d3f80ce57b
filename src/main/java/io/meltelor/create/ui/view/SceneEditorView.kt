/*
 * A ConstraintLayout that acts as a scene editing canvas: element views are its children, and
 * touch input selects one active element and then moves or resizes it through the
 * SceneEditorPresenter created in init, which holds the current element. onInterceptTouchEvent
 * decides on ACTION_DOWN whether this view takes the gesture or leaves it to a child; onTouchEvent
 * then tracks one pointer and turns its deltas into translate or resize calls. onLayout records
 * the view's on-screen offset in offsetPoint, and both draw and moveActiveElement use it to
 * convert global coordinates to local ones. Selection changes are pushed to
 * activeElementObservable, and layout completion is pushed only once real canvas parameters are
 * set.
 */
package io.meltelor.create.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.meltelor.create.R
import io.meltelor.create.element.view.BaseElementView
import io.meltelor.create.element.view.ImageElementView
import io.meltelor.create.element.view.TextElementView
import io.meltelor.create.element.view.SavableElementView
import app.log3.AppLog
import app.model.CanvasParams
import app.model.SnapGuide
import app.view2.isPointVisible
import kotlin.math.abs
import kotlin.math.roundToInt

class SceneEditorView : ConstraintLayout {

    // 0: none, 1: move, 2: resize, 3: gestures handed to the element
    var activeModification = 0
        private set
    /**
     * Last pointer position in this view's local coordinates, used to compute per-MOVE deltas in
     * onTouchEvent.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * Screen coordinates of the ACTION_DOWN, recorded only when that down arrives with no active
     * element.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    private val viewConfiguration = ViewConfiguration.get(context)
    private var canvasParams = CanvasParams.defaultParams()
    /**
     * Set by requestApplyCanvasParams so that the layout params are applied on the next onLayout
     * instead of at once.
     */
    private var pendingCanvasApply = false
    private val activeElementSubject = PublishSubject.create<SavableElementView>()
    private val elementController: ActiveElementEditor
    private val layoutCompleteSubject = PublishSubject.create<Unit>()
    /**
     * When true, touches are never intercepted and applyLayoutParams leaves the layout params
     * unchanged; only the first constructor can set it, and the XML constructors leave it false.
     */
    var previewMode = false

    var onBackgroundClickListener: () -> Unit = { Unit }
    var onActiveElementDoubleTapListener: () -> Unit = { Unit }

    constructor(context: Context, previewMode: Boolean = false) : super(context) {
        this.previewMode = previewMode
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The cast holds because init always creates a SceneEditorPresenter.
     */
    val controller: SceneEditorPresenter
        get() = elementController as SceneEditorPresenter
    val onLayoutCompleteObservable: Observable<Unit> get() = layoutCompleteSubject
    val activeElement: BaseElementView<*>?
        get() = getActiveView()
    val activeElementObservable:
            Observable<SavableElementView> get() = activeElementSubject
    val hasActiveElement: Boolean get() = activeElement != null

    /**
     * Two density-independent pixels, for example 4 px on a density-2 screen.
     */
    private var strokeWidth = resources.displayMetrics.density * 2
    private val selectionPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.colorAccent)
        style = Paint.Style.STROKE
        strokeWidth = this@SceneEditorView.strokeWidth
    }
    private val guidePaint = Paint().apply {
        color = Color.CYAN
        strokeWidth = 2f
    }

    /**
     * The snap helper is built with 5% of the platform touch slop, for example 1.2 px when the
     * scaled slop is 24 px.
     */
    private var snapHelper = SnapGuide(viewConfiguration.scaledTouchSlop * 0.05f)

    /**
     * Id of the pointer that drives moves; -1 means no pointer is being tracked.
     */
    private var activePointerId = -1

    fun isCanvasReady(): Boolean {
        // Returns false until setCanvasParams has replaced the default parameters.
        return !canvasParams.isDefault
    }

    /**
     * Filled in onLayout with this view's global offset; global snap coordinates are turned into
     * local ones by subtracting it.
     */
    private val offsetPoint = Point()
    private val layoutVisibleRect = Rect()

    fun setCanvasParams(params: CanvasParams) {
        AppLog.logger.verbose("SceneEditorView. attempt to set canvasParams: $params to current: $canvasParams")
        if (canvasParams != params) {
            AppLog.logger.verbose("SceneEditorView. set canvasParams: $canvasParams -> $params")
            canvasParams = params
            // Applied at once here, unlike requestApplyCanvasParams, which waits for the next
            // layout pass.
            applyLayoutParams()
        }
    }

    /**
     * Builds a new Point on every read, so the caller in draw can rescale it without changing
     * shared state.
     */
    private val globalOffsetPoint: Point
        get() {
            val out = Point()
            getGlobalVisibleRect(Rect(), out)
            return out
        }

    private val globalVisibleRect: Rect
        get() {
            val out = Rect()
            getGlobalVisibleRect(out, Point())
            return out
        }

    /**
     * Child order is the drawing order, so index 0 is the bottom-most child and cannot move lower.
     */
    fun canSendBackward(view: View): Boolean {
        val index = findChildIndex(view)
        if (index == -1)
            return false
        return index != 0
    }

    /**
     * Moves the view one step down the drawing order by removing it and re-adding it one index
     * lower, for example from index 3 to 2.
     */
    fun sendBackward(view: View) {
        var index = findChildIndex(view)
        if (index == -1)
            return
        if (index == 0)
            return
        removeView(view)
        index -= 1
        addView(view, index)
    }

    fun canBringForward(view: View): Boolean {
        val index = findChildIndex(view)
        if (index == -1)
            return false
        return index != (childCount - 1)
    }

    /**
     * Scans every child and keeps the last match, so the result is -1 when the view is not a
     * child.
     */
    fun findChildIndex(view: View): Int {
        var result = -1
        for (i in 0 until childCount) {
            val current = getChildAt(i)
            if (current == view) result = i

        }
        return result
    }

    /**
     * Mirror of sendBackward: after removal the view is re-added one index higher, for example
     * from 2 to 3, which draws it above its former upper neighbour.
     */
    fun bringForward(view: View) {
        var index = findChildIndex(view)
        if (index == -1)
            return
        if (index == (childCount - 1))
            return
        removeView(view)
        index += 1
        addView(view, index)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Snap guides are drawn only for an unlocked active element while the snap helper holds a
        // snap; the global snap coordinates are shifted by the offset recorded in onLayout.
        if (activeElement?.locked == false && !snapHelper.isUnset) {
            var x = snapHelper.snapX - offsetPoint.x
            canvas.drawLine(x, 0f, x, height.toFloat(), guidePaint)
            var y = snapHelper.snapY - offsetPoint.y
            canvas.drawLine(0f, y, width.toFloat(), y, guidePaint)
        }


        activeElement?.also { activeElement ->
            val visibleRect = Rect()
            // The selection box starts as the element's rectangle in global screen coordinates.
            activeElement.getGlobalVisibleRect(visibleRect)

            // For this element type the box grows by one scaled stroke width on each side, so the
            // outline sits around the text instead of on its edge.
            if (this.activeElement is TextElementView) {
                visibleRect.set(
                    (visibleRect.left - strokeWidth * scaleX).roundToInt(),
                    (visibleRect.top - strokeWidth * scaleX).roundToInt(),
                    (visibleRect.right + strokeWidth * scaleX).roundToInt(),
                    (visibleRect.bottom + strokeWidth * scaleX).roundToInt()
                )
            }

            // Both the rectangle and the view's own global offset are divided by scaleX before the
            // offset is subtracted; for example with scaleX 2, a left edge at 300 and an offset of
            // 100 give 150 - 50 = 100 in local units.
            visibleRect.set(
                (visibleRect.left / scaleX).roundToInt(),
                (visibleRect.top / scaleX).roundToInt(),
                (visibleRect.right / scaleX).roundToInt(),
                (visibleRect.bottom / scaleX).roundToInt()
            )

            val globalOffsetPoint = globalOffsetPoint
            globalOffsetPoint.set(
                (globalOffsetPoint.x / scaleX).roundToInt(),
                (globalOffsetPoint.y / scaleX).roundToInt()
            )
            visibleRect.offset(
                -globalOffsetPoint.x,
                -globalOffsetPoint.y
            )
            canvas.drawRect(visibleRect, selectionPaint)
        }
    }

    /**
     * New elements are added on top of the drawing order and selected at once.
     */
    fun addElement(elementView: BaseElementView<*>) {
        addView(elementView)
        setActiveElement(elementView)
    }

    fun removeElement(elementView: BaseElementView<*>) {
        removeView(elementView)
        // Compared after removal, so a removed active element also clears the selection and emits
        // the empty element.
        if (elementView == activeElement) {
            resetActiveElement()
        }
    }

    fun resetActiveElement() {
        AppLog.logger.verbose("SceneEditorView. resetActiveElement ${activeElement?.javaClass?.simpleName}")
        // The old element is deactivated before setActiveView(null), because afterwards
        // activeElement reads null and the old view could no longer be reached.
        setActiveViewModification(0)
        activeElement?.active = false
        setActiveView(null)
        snapHelper.reset()
        invalidate()
        // Subscribers receive a newly created SavableElementView from the factory rather than a
        // null value when the selection is cleared.
        activeElementSubject.onNext(SavableElementView.Factory.create())
    }

    fun requestApplyCanvasParams() {
        AppLog.logger.verbose("SceneEditorView. requestApplyCanvasParams: $canvasParams")
        pendingCanvasApply = true
    }

    private val scaleDetector: ScaleGestureDetector = ScaleGestureDetector(
        context,
        ScaleListener()
    )
    private val gestureDetector = GestureDetector(context, DoubleTapListener())

    init {
        elementController = SceneEditorPresenter(this)
        // The canvas params are applied at the first layout, since layoutParams is not yet set
        // while the view is being constructed.
        requestApplyCanvasParams()
        setBackgroundColor(Color.WHITE)
    }

    fun loadData(data: List<String>) = controller.bindImageSources(data)

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        // Each pinch step resizes by the change in finger span on both axes, so growth is equal in
        // width and height and goes through the same 2 px accumulation as resize drags.
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            var scaleFactor = detector.scaleFactor
            detector.currentSpan
            AppLog.logger.verbose("SceneEditorView. ScaleDetector $scaleFactor -${detector.currentSpan} ${detector.previousSpan}")
            dragActiveElement(
                detector.currentSpan - detector.previousSpan,
                detector.currentSpan - detector.previousSpan
            )
            return true
        }
    }

    private inner class DoubleTapListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Fires for any double tap that reaches onTouchEvent, whether or not it lands on the
         * active element.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            onActiveElementDoubleTapListener.invoke()
            return super.onDoubleTap(e)
        }
    }

    /**
     * Searches from the last child down, so the topmost visible element under the screen point
     * wins; children that are not element views, that report canDrag or that are click-through are
     * never returned.
     */
    fun findElementAt(x: Float, y: Float): BaseElementView<*>? {
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)

            if (child is BaseElementView<*>) {
                if (child.canDrag())
                    continue
                if (child.viewParams.clickThrough)
                    continue

                if (child.isPointVisible(x, y)) {
                    return child
                }
            }
        }

        return null
    }

    private fun getActiveView(): BaseElementView<*>? {
        return elementController.currentElementView
    }

    private fun setActiveView(view: BaseElementView<*>?) {
        elementController.setElementView(view)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (previewMode)
            return false

        // Hit testing uses raw screen coordinates, matching the global visible rects that the
        // elements are checked against.
        val foundView = findElementAt(ev.rawX, ev.rawY)
        return when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                logInterceptTouch(ev)
                if (activeElement == null) {
                    // no active elements

                    if (foundView != null) {
                        // got child, select it for drag
                        setActiveElement(foundView)
                    }
                    downRawX = ev.rawX
                    downRawY = ev.rawY
                } else {
                    if (activeModification == 3) {
                        // hand off move to child
                        return false
                    }
                }
                // Intercepting the down sends the rest of the gesture to onTouchEvent, so children
                // see it only when mode 3 returned false above.
                true
            }
            MotionEvent.ACTION_UP -> {
                logInterceptTouch(ev)
                // A quick tap on a different element or on empty space retargets the selection
                // here, while the up event itself still goes to the children.
                if (isTap(ev) && foundView != activeElement) {
                    if (foundView != null) {
                        // move focus to another view
                        setActiveElement(foundView)
                    } else {
                        // reset focus
                        resetActiveElement()
                    }
                }
                // deliver to children
                false
            }
            else -> false
        }
    }

    /**
     * Only an ACTION_UP within the platform tap timeout counts, so a cancelled gesture is never
     * treated as a tap.
     */
    private fun isTap(event: MotionEvent): Boolean =
        event.actionMasked == MotionEvent.ACTION_UP
                && event.eventTime - event.downTime < ViewConfiguration.getTapTimeout()


    private fun logTouch(event: MotionEvent) {
        AppLog.logger.verbose("SceneEditorView. OnTouch. ${getActiveView()?.javaClass?.simpleName} mode = $activeModification ${MotionEvent.actionToString(event.action)}")
    }

    private fun logInterceptTouch(event: MotionEvent) {
        AppLog.logger.verbose("SceneEditorView. OnInterceptTouch. ${getActiveView()?.javaClass?.simpleName} mode = $activeModification ${MotionEvent.actionToString(event.action)}")
    }

    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {
        super.onLayout(changed, l, t, r, b)
        if (pendingCanvasApply) {
            pendingCanvasApply = false
            applyLayoutParams()
        }
        // Captured on every layout because draw and moveActiveElement convert global coordinates
        // with this offset.
        getGlobalVisibleRect(layoutVisibleRect, offsetPoint)

        if (isCanvasReady()) {
            layoutCompleteSubject.onNext(Unit)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Both detectors receive every event before any early return, so pinches and double taps
        // are seen whatever the selection state.
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)

        if (hasActiveElement.not()) {
            if (isTap(event)) {
                onBackgroundClickListener.invoke()
            }
            return true
        }

        // An element that reports canDrag consumes the events here without any move or resize from
        // this view.
        if (activeElement?.canDrag() == true) {
            return true
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                logTouch(event)
                val pointerIndex = event.actionIndex
                // The presenter's transform state is reset at the start of each gesture before new
                // deltas arrive.
                elementController.resetActiveElementTransform()
                lastTouchX = event.getX(pointerIndex)
                lastTouchY = event.getY(pointerIndex)
                // The first pointer of the gesture becomes the tracked one; MOVE later looks up
                // its index by id because indices shift as fingers go down and up.
                activePointerId = event.getPointerId(0)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = event.findPointerIndex(activePointerId)
                val x = event.getX(pointerIndex)
                val y = event.getY(pointerIndex)
                // Mode 1 moves with snapping and mode 2 resizes; in other modes the position is
                // still tracked but nothing is changed.
                if (activeModification == 1) {
                    moveActiveElement(x - lastTouchX, y - lastTouchY, x, y, downRawX, downRawY)
                } else if (activeModification == 2) {
                    dragActiveElement(
                        x - lastTouchX,
                        y - lastTouchY
                    )
                }
                lastTouchX = x
                lastTouchY = y

                return true
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {

                logTouch(event)
                activePointerId = -1

                // After a drag the selection stays; only a short tap retargets it or clears it
                // when nothing is under the finger.
                if (isTap(event)) {

                    val foundView = findElementAt(event.rawX, event.rawY)
                    if (foundView == null) {
                        resetActiveElement()
                    } else {
                        setActiveElement(foundView)
                    }
                }
                return true
            }
            MotionEvent.ACTION_POINTER_UP -> {
                logTouch(event)
                val pointerIndex = event.actionIndex
                val pointerId = event.getPointerId(pointerIndex)

                pointerId.takeIf { it == activePointerId }
                    ?.also {
                        // With the tracked finger lifted, tracking passes to the other of the
                        // first two pointers: lifting index 0 switches to index 1, and lifting any
                        // other index switches to index 0, with the last position reset to avoid a
                        // jump.
                        val newPointerIndex = if (pointerIndex == 0) 1 else 0
                        lastTouchX = event.getX(newPointerIndex)
                        lastTouchY = event.getY(newPointerIndex)
                        activePointerId = event.getPointerId(newPointerIndex)
                    }
                return true
            }
        }
        return true
    }

    @SuppressLint("ResourceType")
    fun setActiveElement(element: BaseElementView<*>) {
        AppLog.logger.verbose("SceneEditorView. setActiveElement ${element.javaClass.simpleName}")
        // Locked image elements get mode 3, so later downs are left to the element's own gestures;
        // every other element gets mode 1 (move).
        var mode = 1
        setActiveView(element)
        // The mode is set and the element is emitted only when the presenter actually reports an
        // active view after setElementView.
        activeElement?.also { activeElement ->
            if (element.locked && element is ImageElementView) {
                element.enableGestures = true
                mode = 3
            }
            setActiveViewModification(mode)
            activeElementSubject.onNext(activeElement)
        }
    }

    private fun setActiveViewModification(modification: Int) {
        if (activeModification == modification) {
            return
        }
        activeModification = modification
        AppLog.logger.verbose("Active view modification changed: $activeModification")
    }

    private fun applyLayoutParams() {
        // Nothing is applied while the view has no layout params yet, for example before it is
        // attached to a parent.
        layoutParams?.also {
            if (!previewMode) {
                AppLog.logger.verbose("SceneEditorView. applyLayoutParams: ${Throwable().stackTrace[1].methodName}")
                // Width is 82% of the constrained width, and "H," makes the height follow from the
                // canvas ratio; for a 1080:1920 canvas and a 1000 px parent the view is 820 px
                // wide and about 1458 px tall. Reassigning layoutParams requests a new layout.
                layoutParams = (it as? ConstraintLayout.LayoutParams)?.also { params ->
                    params.matchConstraintPercentWidth = 0.82F
                    params.dimensionRatio = "H,${canvasParams.width}:${canvasParams.height}"
                }
            } else {
                AppLog.logger.verbose("SceneEditorView. PreviewMode. ignore applyLayoutParams: ${Throwable().stackTrace[1].methodName}"
                )
            }
        }
    }

    /**
     * Resize deltas not yet sent to the presenter; they are cleared after each flush.
     */
    private var pendingDragDx = 0f
    private var pendingDragDy = 0f

    fun dragActiveElement(dx: Float, dy: Float) {
        // Deltas under 2 px on both axes are held back and added to the following ones, so small
        // steps add up until they reach 2 px.
        pendingDragDx += dx
        pendingDragDy += dy
        // For example three deltas of 0.8 px give 2.4 px, which reaches the threshold, so one
        // resize of 2.4 px is sent and the totals go back to zero.
        if (abs(pendingDragDx) >= 2 || abs(pendingDragDy) >= 2) {
            elementController.resizeActiveElementBy(pendingDragDx, pendingDragDy)
            pendingDragDx = 0f
            pendingDragDy = 0f
        }
    }

    /**
     * The move step tries to snap the active element, first to this view's own frame and then to
     * every other child, and falls back to a plain translate when nothing snaps.
     */
    fun moveActiveElement(dx: Float, dy: Float, x: Float, y: Float, rawX: Float, rawY: Float) {
        val activeView = getActiveView() ?: return
        val oldX = activeView.centerX
        val oldY = activeView.centerY

        val activeRect = Rect()
        activeView.getGlobalVisibleRect(activeRect)

        // Cleared first so that a snap from an earlier move step cannot carry over into this one.
        snapHelper.reset()

        val framingRect = Rect()
        getGlobalVisibleRect(framingRect)
        // The frame is passed with force = true, while the sibling checks below are not, so the
        // frame and the other children are handled differently by the snap helper.
        snapHelper.snap(
            framingRect,
            activeRect,
            dx.roundToInt(),
            dy.roundToInt(),
            force = true
        )

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (activeView != child) {
                val childVisibleRect = Rect()
                child.getGlobalVisibleRect(childVisibleRect)
                snapHelper.snap(
                    childVisibleRect,
                    activeRect,
                    dx.roundToInt(),
                    dy.roundToInt()
                )
            }
        }

        // With no snap the element is moved by the raw delta; with a snap its new centre is placed
        // from the snap line instead.
        if (snapHelper.isUnset) {
            AppLog.logger.verbose("SceneEditorView. move $dx $dy")
            elementController.translateActiveElement(dx, dy)
        } else {
            // snap type codes reported by the snap helper
            val xCenter = when (snapHelper.snapXType) {
                // The snap line is made local through offsetPoint; code 1 puts the centre half a
                // width to the right of the line, so the left edge sits on it, code 3 puts the
                // right edge on it, and code 5 puts the centre on it.
                1 -> snapHelper.snapX - offsetPoint.x + activeRect.width() / 2f
                3 -> snapHelper.snapX - offsetPoint.x - activeRect.width() / 2f
                5 -> snapHelper.snapX - offsetPoint.x
                else -> oldX + dx
            }
            // Same scheme vertically: code 2 aligns the top edge, 4 the bottom edge and 6 the
            // centre, while any other code keeps the unsnapped position.
            val yCenter = when (snapHelper.snapYType) {
                2 -> snapHelper.snapY - offsetPoint.y + activeRect.height() / 2f
                4 -> snapHelper.snapY - offsetPoint.y - activeRect.height() / 2f
                6 -> snapHelper.snapY - offsetPoint.y
                else -> oldY + dy
            }
            AppLog.logger.debug(
                "SceneEditorView. Snap. ${snapHelper.snapXTypeName}:$xCenter  ${snapHelper.snapYTypeName}:$yCenter"
            )
            elementController.centerElementView(xCenter, yCenter)
        }
        // Redraws so that draw shows the updated guide lines and selection box.
        invalidate()
    }
}
