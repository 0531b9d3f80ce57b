package jk

/**
 * Visibility of a declaration.
 */
public enum class KVisibility {
    /**
     * Ordinals follow declaration order, so reordering changes ordinal and compareTo results.
     */
    PUBLIC,

    PROTECTED,

    INTERNAL,

    PRIVATE,
}
