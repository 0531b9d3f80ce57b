/*
 * Describes a gradient fill by orientation, color array and gradient type, with equality and
 * hashing rewritten to work on array contents.
 */
package app.model

import android.graphics.drawable.GradientDrawable

data class Gradient(
    val orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.BOTTOM_TOP,
    val colors: IntArray = IntArray(0),
    val type: Int = GradientDrawable.LINEAR_GRADIENT
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Gradient

        if (orientation != other.orientation) return false
        // The generated data-class equals would compare the arrays by reference, so contentEquals
        // compares the colors element by element instead.
        if (!colors.contentEquals(other.colors)) return false
        return type == other.type
    }

    override fun hashCode(): Int {
        var result = orientation.hashCode()
        // contentHashCode keeps the hash in step with the content-based equals above.
        result = 31 * result + colors.contentHashCode()
        result = 31 * result + type
        return result
    }
}
