/*
 * Domain model of an app promotion: its on/off flag, timing counts and slides.
 */
package promo2

data class AppPromo(
    val enabled: Boolean,
    val start: Int,
    val interval: Int,
    val count: Int,
    val swapDelay: Int,
    val resources: List<AppPromoSlide>,
) {
    companion object {
        /**
         * A disabled promotion with every count zero and no slides.
         */
        val EMPTY = AppPromo(false, 0, 0, 0, 0, emptyList())
    }
}
