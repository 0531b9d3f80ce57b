package utils

import android.content.Context
import android.view.Menu
import app.diff.FontUtils

/**
 * Menu helpers.
 */
object MenuUtils {
    @JvmStatic
    fun applyTypeface(context: Context, menu: Menu, fontPath: String) {
        FontUtils.applyFontToMenu(context, menu, fontPath)
    }
}
