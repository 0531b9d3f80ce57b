/*
 * Holds a fixed list of two-color gradients, built once per instance.
 */
package app.theme

import app.model.Gradient

class GradientCatalog {

    /**
     * Each literal begins with FF, a fully opaque alpha byte. That pushes it above Int.MAX_VALUE,
     * so Kotlin types it as Long, and toInt keeps the low 32 bits as a signed ARGB Int.
     */
    private val gradients: List<Gradient> = listOf(
        Gradient(colors = intArrayOf(0xFF6A11CB.toInt(), 0xFFFC6767.toInt())),
        Gradient(colors = intArrayOf(0xFFFF1F01.toInt(), 0xFFFFC700.toInt())),
        Gradient(colors = intArrayOf(0xFFD0DAE0.toInt(), 0xFF8A2EFF.toInt())),
        Gradient(colors = intArrayOf(0xFFF9E7FE.toInt(), 0xFFDAFCFC.toInt())),
        Gradient(colors = intArrayOf(0xFF1A2980.toInt(), 0xFF26D0CE.toInt())),
        Gradient(colors = intArrayOf(0xFF1E130C.toInt(), 0xFF9A8478.toInt())),
        Gradient(colors = intArrayOf(0xFFAD8CEA.toInt(), 0xFF50DFB2.toInt())),
        Gradient(colors = intArrayOf(0xFFE3D2C4.toInt(), 0xFFFCFCFB.toInt())),
        Gradient(colors = intArrayOf(0xFFE3D2C4.toInt(), 0xFFFCFCFB.toInt()))
    )

    fun getGradients(): List<Gradient> {
        return gradients
    }
}
