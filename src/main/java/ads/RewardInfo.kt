package ads

/**
 * A reward an ad granted: how much of what.
 */
interface RewardInfo {
    fun getAmount(): Int
    fun getType(): String
}
