package setup

import android.app.Activity
import androidx.core.view.WindowCompat

/**
 * Window setup shared by the app's main screens: content laid out inside the system bars.
 */
object ActivitySetup {
    @JvmStatic
    fun setUp(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, true)
    }
}
