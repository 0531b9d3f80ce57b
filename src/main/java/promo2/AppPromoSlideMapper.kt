/*
 * Copies a received resource's before and after values into a slide.
 */
package promo2

class AppPromoSlideMapper {
    fun toSlide(dto: AppPromoResourceDto) = AppPromoSlide(dto.before, dto.after)
}
