package promo2

import j7.c_2

/**
 * The JSON names differ from the property names for swap_delay and res.
 */
data class AppPromoDto(
    @c_2("enabled") val enabled: Boolean,
    @c_2("start") val start: Int,
    @c_2("interval") val interval: Int,
    @c_2("count") val count: Int,
    @c_2("swap_delay") val swapDelay: Int,
    @c_2("res") val resources: List<AppPromoResourceDto>,
)
