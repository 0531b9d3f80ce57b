/*
 * A square ratio, so both label and flippedLabel give "H,1:1".
 */
package bitmap

object HeightWidthRatioStrategy : BoardKind {
    val heightRatio = 1
    val widthRatio = 1

    override fun label(): String {
        return "H,$widthRatio:$heightRatio"
    }

    override fun flippedLabel(): String {
        return "H,$heightRatio:$widthRatio"
    }
}
