package bitmap

/**
 * Aspect ratio of a board's previews, as a ConstraintLayout dimension ratio ("H,w:h") and flipped.
 */
interface BoardKind {
    fun label(): String

    fun flippedLabel(): String
}
