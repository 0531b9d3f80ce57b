package app.promo

/**
 * Base class contract of each promo controller
 */
interface PromoControllerBase : PromoController
