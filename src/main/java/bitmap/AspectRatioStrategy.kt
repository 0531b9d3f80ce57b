/*
 * Fixed aspect ratios for a board, given as width and height. label gives the height:width form
 * when the ratio is portrait, and otherwise gives flippedLabel.
 */
package bitmap

sealed class AspectRatioStrategy(val width: Int, val height: Int, private val portrait: Boolean = true) : BoardKind {
    override fun label(): String {
        // For example, FourByFiveRatio is portrait and gives "H,5:4", while NineBySixteenRatio
        // gives "H,9:16".
        return if (portrait) {
            "H,$height:$width"
        } else {
            flippedLabel()
        }
    }

    override fun flippedLabel(): String {
        return "H,$width:$height";
    }

    /**
     * Concrete strategies.
     */
    object NineBySixteenRatio : AspectRatioStrategy(9, 16, false)

    object FourByFiveRatio : AspectRatioStrategy(4, 5)


    object NineBySixteenAltRatio : AspectRatioStrategy(9, 16, false)
}
