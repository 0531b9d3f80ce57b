/*
 * Sets a grain filter's amount from an integer slider value, with 50 giving 0.3.
 */
package app.filter

import gpufilters.GrainFilter

class GrainAdjuster(filter: GrainFilter) : FilterAdjuster<GrainFilter>(filter) {
    override fun applyValue(adjustedValue: Int) {
        // Maps into range [0, 0.6];
        getFilter().setGrain(interpolate(adjustedValue, 0.0f, 0.6f))
    }
}
