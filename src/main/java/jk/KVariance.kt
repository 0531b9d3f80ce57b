package jk

/**
 * Variance of a type projection.
 */
public enum class KVariance {
    /**
     * Ordinals follow declaration order, so reordering changes ordinal and compareTo results.
     */
    INVARIANT,

    IN,

    OUT
}
