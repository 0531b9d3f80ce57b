/*
 * A segment that also carries an xfade transition, which can be replaced after construction.
 */
package app.model

import transition.XfadeTransition

class SegmentTransition(
    var transition: XfadeTransition,
    segmentOrder: Int,
    segmentDuration: Long
) : Segment(segmentOrder, segmentDuration) {

    override fun toString(): String {
        return "SegmentTransition(transition=$transition) " + super.toString()
    }
}
