package jk

/**
 * Variance of a type projection.
 */
public enum class n_2 {
    /**
     * Ordinals follow declaration order, so reordering changes ordinal and compareTo results.
     */
    INVARIANT,

    IN,

    OUT
}
