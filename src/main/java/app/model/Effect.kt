/*
 * Sealed set of media effects, each holding a scale factor that defaults to 1.2.
 */
package app.model

sealed class Effect {

    class ZoomEffect(val factor: Float = 1.2f) : Effect()
    class ScaleEffect(val factor: Float = 1.2f) : Effect()
}
