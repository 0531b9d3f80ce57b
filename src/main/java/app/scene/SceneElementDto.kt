package app.scene

import androidx.constraintlayout.widget.ConstraintLayout
import app.textelement.ViewParams
import transform.ElementState
import transform.Transform

/**
 * Serialized form of one scene element; `type` selects which ElementState subclass `state` is
 * parsed into.
 */
data class SceneElementDto constructor(
    val id: Int,
    // must be stored to know which element type is serialized in `state` field
    val type: Int,
    val state: ElementState,

    val transform: Transform,
    val viewParams: ViewParams,
    val layoutParams: ConstraintLayout.LayoutParams,
    val locked: Boolean
)
