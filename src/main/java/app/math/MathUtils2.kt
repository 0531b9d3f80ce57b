package app.math

import kotlin.math.roundToInt

/**
 * Rounding as the paywall shows percentages: half away from zero.
 */
object MathUtils2 {
    @JvmStatic
    fun round(value: Float): Int = value.roundToInt()
}
