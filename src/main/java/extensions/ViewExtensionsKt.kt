/*
 * View utilities for outlines, layout observation, keyboard control and off-screen capture.
 * visibleRectChanges pairs a GlobalLayoutEmitter with the view's tree observer. Subscribing gives
 * that emitter the Rx emitter and registers it; disposing unregisters it if the observer is still
 * alive. Other helpers read measured sizes, find views through the parent, or wait for one layout
 * pass.
 */
package extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.IdRes
import androidx.annotation.UiThread
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import kotlin.math.roundToInt

private fun removeLayoutListener(
    view: View,
    layoutChangeProvider: GlobalLayoutEmitter
) {
    // A dead ViewTreeObserver throws on removal, so the listener is removed only from a live one.
    if (view.viewTreeObserver.isAlive) {
        view.viewTreeObserver.removeOnGlobalLayoutListener(layoutChangeProvider)
    }
}

private fun subscribeLayoutListener(
    layoutChangeProvider: GlobalLayoutEmitter,
    view: View,
    emitter: ObservableEmitter<Rect>
) {
    // Each subscription overwrites the provider's emitter property, so when there are two
    // subscribers only the latest emitter is held.
    layoutChangeProvider.emitter = emitter
    view.viewTreeObserver.addOnGlobalLayoutListener(layoutChangeProvider)
}

fun View.setRoundedOutline(
    radiusInDp: Int = 16,
    isClipToOutline: Boolean = true
) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The outline spans the view's bounds at the time it is queried, with corners of
            // radiusInDp converted to pixels.
            val radius = context.dpToPx(radiusInDp)
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }

    clipToOutline = isClipToOutline
}

fun View.setBottomExtendedRoundedOutline(
    radiusInDp: Int = 16,
    isClipToOutline: Boolean = true
) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val radius = context.dpToPx(radiusInDp)
            // Extending the rectangle by radius past the bottom pushes the lower rounded corners
            // outside the view. With a height of 200 and a radius of 48 the rect spans 0 to 248,
            // so with clipping only the top corners look rounded.
            outline.setRoundRect(0, 0, view.width, (view.height + radius).toInt(), radius.toFloat())
        }
    }

    clipToOutline = isClipToOutline
}

fun View.findParentViewById(@IdRes id: Int): View? {
    // Searches the direct parent's subtree, so siblings and this view itself can match; the result
    // is null when the parent is not a View.
    return parentView?.findViewById(id)
}

/**
 * distinctUntilChanged drops layout passes whose rectangle equals the previous one.
 */
fun View.visibleRectChanges(): Observable<Rect> {
    val layoutChangeProvider =
        GlobalLayoutEmitter(this)

    // One provider instance is created per call. Each subscription hands its emitter to that
    // instance's emitter property, and the callback passed to doOnDispose detaches it from the
    // view's observer.
    return Observable.create<Rect> { emitter ->
        subscribeLayoutListener(layoutChangeProvider, this, emitter)
    }.distinctUntilChanged().doOnDispose {
        removeLayoutListener(this, layoutChangeProvider)
    }
}

/**
 * The half is rounded rather than truncated, so a width of 101 gives 51.
 */
val View.halfMeasuredWidth: Int get() = (measuredWidth / 2f).roundToInt()

val View.halfMeasuredHeight: Int get() = (measuredHeight / 2f).roundToInt()

val View.inflaterFor: LayoutInflater get() = LayoutInflater.from(context)

val View.parentView: View? get() = parent as? View

/**
 * The boolean result of getGlobalVisibleRect is discarded, so this value alone does not tell
 * whether the view is on screen.
 */
val View.globalVisibleBounds: Rect
    get() {
        val rect = Rect()
        getGlobalVisibleRect(rect)
        return rect
    }

fun View.onNextGlobalLayout(listener: () -> Unit) {
    val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener is removed before listener runs, so it fires at most once even if
            // listener triggers another layout.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            listener()
        }
    }
    viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
}

fun ViewGroup.removeChildrenWithId(@IdRes id: Int) {
    // Iterate backwards so removals don't shift the indices still to be visited
    (childCount - 1 downTo 0).forEach { index ->
        val childView = getChildAt(index)
        if (childView.id == id) {
            removeViewAt(index)
        }
    }
}

fun EditText.showSoftInput() {
    val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE)
        as? InputMethodManager ?: return

    requestFocus()

    // Showing is deferred to a later message on the view's queue, after requestFocus has run.
    post {
        inputManager.forceShowSoftInput(this)
    }
}

private fun InputMethodManager.forceShowSoftInput(view: EditText) {
    // Requests the keyboard twice, first with SHOW_IMPLICIT and then with no flags.
    showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    showSoftInput(view, 0)
}

@UiThread
fun EditText.setSoftInputOnFocusEnabled(enabled: Boolean) {
    showSoftInputOnFocus = enabled
}

/**
 * Measures and lays out the view at exactly [width] x [height] and draws it into a new bitmap.
 * */
fun View.captureViewBitmap(width: Int, height: Int): Bitmap {
    // ARGB_8888 takes four bytes per pixel, so 1080 x 1920 needs 8,294,400 bytes; createBitmap
    // throws if width or height is not positive.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // EXACTLY specs force the view's size to match the bitmap, replacing the size its parent gave
    // it until the next layout pass.
    measure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
    )

    layout(0, 0, width, height)

    draw(canvas)

    return bitmap
}
