/*
 * Events describing each edit the post cover editor makes; Rotate carries the angle step, and
 * Scale carries the wheel delta with the target scale.
 */
package app.postcover

sealed class PostModificationEvent {
    object FlipVerticalEvent : PostModificationEvent()

    object FlipHorizontalEvent : PostModificationEvent()

    object RotateResetEvent : PostModificationEvent()

    data class Rotate(val angle: Float) : PostModificationEvent()

    data class Scale(val delta: Float, val scale: Float) : PostModificationEvent()
}
