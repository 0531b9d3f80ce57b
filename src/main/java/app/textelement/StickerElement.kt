/*
 * Defines a sticker element of type 5 that wraps its content on both axes and starts with a
 * default StickerElementState. Unlike the group, id has no default and must always be passed in.
 */
package app.textelement

import androidx.constraintlayout.widget.ConstraintLayout
import transform.ElementState
import transform.Transform

data class StickerElement(
    override val id: Int,
    override val type: Int = 5,
    override var transform: Transform = Transform.createDefault(),
    override var state: ElementState = StickerElementState.createDefault(),
    override var viewParams: ViewParams = ViewParams.create(),
    override var layoutParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.WRAP_CONTENT,
        ConstraintLayout.LayoutParams.WRAP_CONTENT
    ),
    override var locked: Boolean = false,
) : Element()
