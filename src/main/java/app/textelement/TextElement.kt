package app.textelement

import androidx.constraintlayout.widget.ConstraintLayout
import transform.ElementState
import transform.Transform

/**
 * Because this is a data class, equals and hashCode include the mutable transform, viewParams and
 * state, so changing them changes equality. Each instance gets its own WRAP_CONTENT layoutParams.
 */
data class TextElement(
    /**
     * Element id
     */
    override val id: Int,

    /**
     * Element type
     */
    override val type: Int = 4,

    /**
     * Transformation properties
     */
    override var transform: Transform = Transform.createDefault(),

    /**
     * Operational view params
     */
    override var viewParams: ViewParams = ViewParams.create(),

    /**
     * The Text element state
     */
    override var state: ElementState = TextElementState.create(),

    /**
     * The element layout
     */
    override val layoutParams: ConstraintLayout.LayoutParams =
        ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ),

    /**
     * Is the element locked
     */
    override val locked: Boolean = false
) : Element()
