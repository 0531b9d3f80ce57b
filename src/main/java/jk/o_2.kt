package jk

/**
 * Visibility of a declaration.
 */
public enum class o_2 {
    /**
     * Ordinals follow declaration order, so reordering changes ordinal and compareTo results.
     */
    PUBLIC,

    PROTECTED,

    INTERNAL,

    PRIVATE,
}
