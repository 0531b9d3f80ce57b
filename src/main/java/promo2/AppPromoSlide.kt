/*
 * One promotion slide, holding a before string and an after string.
 */
package promo2

data class AppPromoSlide(
    val before: String,
    val after: String,
)
