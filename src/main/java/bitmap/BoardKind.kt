package bitmap

/**
 * A board's preview shape, as a ConstraintLayout dimension ratio ("H,w:h") and its flip.
 */
interface BoardKind {
    fun label(): String

    fun flippedLabel(): String
}
