/*
 * Window helpers that switch an activity between edge-to-edge and inset layouts and show or hide
 * the status bar, navigation bar, cutout and keyboard. Most go through WindowCompat and an insets
 * controller bound to the content view. On API 28+ they also set the cutout mode. The hide helpers
 * use swipe-to-show-transiently behavior, so hidden bars can still be pulled in briefly.
 * showSystemBars puts back the default cutout mode and decor fitting that hideSystemBars and
 * makeStatusBarTransparent change.
 */
package extensions

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type.displayCutout
import androidx.core.view.WindowInsetsCompat.Type.navigationBars
import androidx.core.view.WindowInsetsCompat.Type.statusBars
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

/**
 * Returns 0 for a null activity or a missing window; otherwise it returns the height of the
 * visible display frame, which excludes areas covered by system windows such as the keyboard.
 */
internal fun Activity?.visibleHeight(): Int {
    var height = 0
    if (this != null && window != null) {
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        height = rect.height()
    }
    return height
}

internal fun Activity.hideSystemBars() {
    window?.run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // Content is laid out behind the bar areas instead of being inset by them, so hiding the
        // bars does not leave empty space.
        WindowCompat.setDecorFitsSystemWindows(this, false)
        WindowCompat.getInsetsController(this, contentView)?.run {
            systemBarsBehavior = BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(statusBars() or displayCutout() or navigationBars())
        }
    }
}

/**
 * With fullScreen true the content draws under the status bar; with false the decor keeps fitting
 * system windows. Only the cutout inset type is hidden here, not the status bar itself.
 */
internal fun Activity.setStatusBar(fullScreen: Boolean = true, color: Int = Color.TRANSPARENT) {
    window?.run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        statusBarColor = color
        WindowCompat.setDecorFitsSystemWindows(this, !fullScreen)
        WindowCompat.getInsetsController(this, contentView)?.run {
            hide(displayCutout())
        }
    }
}

/**
 * requireViewById throws instead of returning null when the content view is absent.
 */
internal val Activity.contentView: View get() = requireViewById<View>(android.R.id.content)

fun Activity.setNavigationBarColor(color: Int) {
    window?.let {
        it.navigationBarColor = color
    }
}


/**
 * Reads the content view's current root insets, so the answer reflects the last insets the window
 * dispatched.
 */
fun Activity.isImeVisible(): Boolean =
WindowInsetsCompat.toWindowInsetsCompat(contentView.rootWindowInsets)
.isVisible(WindowInsetsCompat.Type.ime())


/**
 * Builds a new controller on every call rather than reusing one.
 */
internal fun Activity.hideIme() {
WindowInsetsControllerCompat(
window,
contentView
).hide(WindowInsetsCompat.Type.ime())
}

/**
 * Undoes hideSystemBars: default cutout mode, decor fitting system windows again, and status and
 * navigation bars shown.
 */
internal fun Activity.showSystemBars() {
    window?.run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
        }
        WindowCompat.setDecorFitsSystemWindows(this, true)
        WindowCompat.getInsetsController(this, contentView).show(WindowInsetsCompat.Type.systemBars())
    }
}


/**
 * Same steps as makeStatusBarTransparent, but it works on a bare Window and binds the controller
 * to decorView, since there may be no activity content view.
 */
internal fun Window.makeWindowStatusBarTransparent() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
    statusBarColor = Color.TRANSPARENT
    WindowCompat.setDecorFitsSystemWindows(this, false)
    WindowCompat.getInsetsController(this, decorView)?.run {
        systemBarsBehavior = BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        hide(statusBars() or displayCutout())
    }
}
/**
 * Leaves the cutout mode and decor fitting untouched, so the layout keeps its current insets while
 * the bar hides.
 */
internal fun Activity.hideStatusBar() {
    window?.run {
        statusBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(this, contentView).run {
            systemBarsBehavior = BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(statusBars() or displayCutout())
        }
    }
}


internal fun Activity.makeStatusBarTransparent() {
    window?.run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(this, false)
        WindowCompat.getInsetsController(this, contentView)?.run {
            systemBarsBehavior = BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(statusBars() or displayCutout())
        }
    }
}


/**
 * -1 is the sentinel for keeping the current color; any other value is a color resource id
 * resolved through the window's context.
 */
internal fun Activity.showStatusBar(@ColorRes color: Int = -1) {
    window?.let {
        if (color != -1) it.statusBarColor = it.context.getColor(color)
        WindowCompat.getInsetsController(it, contentView).show(WindowInsetsCompat.Type.statusBars())
    }
}
