package session

/**
 * The session in which a promo was last shown.
 */
interface PromoSessionStore {
    var lastShowSession: Int
}
