/*
 * Pairs a transformation Matrix with the view and content sizes, all zero by default.
 */
package app.textelement

import android.graphics.Matrix

/**
 * Matrix is mutable, and copy() shares the same instance, so a copied MatrixState changes along
 * with its source.
 */
data class MatrixState(val matrix: Matrix = Matrix(),
                       val viewWidth: Int = 0, val viewHeight: Int = 0,
                       val contentWidth: Int = 0, val contentHeight: Int = 0) {

    companion object MatrixStateDefaults {
        fun create() : MatrixState = MatrixState()
    }
}
