/*
 * Reports whether the default locale's language was Russian when this object was first loaded.
 */
package app.config

import android.annotation.SuppressLint
import java.util.Locale

object LocaleCheck {
    @SuppressLint("ConstantLocale")
    private val russian = Locale.getDefault().language == "ru"

    fun isRussian(): Boolean = russian
}
