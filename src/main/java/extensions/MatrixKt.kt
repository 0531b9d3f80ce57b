/*
 * Copies a Matrix's nine values into a fresh array, whole or at one index from 0 to 8.
 */
package extensions

import android.graphics.Matrix

fun Matrix.getValueAt(index: Int): Float {
    val matrix = FloatArray(9)
    this.getValues(matrix)

    return matrix[index]
}

fun Matrix.getValues(): FloatArray {
    val matrix = FloatArray(9)
    this.getValues(matrix)

    return matrix
}
