/*
 * Converts the received promotion into the domain model, copying each scalar field as it is and
 * turning every resource entry into a slide in the same order.
 */
package promo2

class AppPromoMapper {

    fun toPromo(dto: AppPromoDto): AppPromo {
        val appPromoSlideMapper =
            AppPromoSlideMapper()
        return AppPromo(
            dto.enabled,
            dto.start,
            dto.interval,
            dto.count,
            dto.swapDelay,
            dto.resources.map { appPromoSlideMapper.toSlide(it) }.toList()
        )
    }
}
