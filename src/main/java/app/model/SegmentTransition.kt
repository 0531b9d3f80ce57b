package app.model

import transition.Transition2

/**
 * Starts with an empty mediaPath and a clipping over the full segmentDuration.
 */
class SegmentTransition(
    var transition: Transition2,
    segmentOrder: Int,
    segmentDuration: Long
) : Segment(segmentOrder, segmentDuration) {

    override fun toString(): String {
        return "SegmentTransition(transition=$transition) " + super.toString()
    }
}
