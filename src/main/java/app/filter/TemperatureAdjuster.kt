/*
 * Sets a TemperatureFilter's temperature from an integer slider value; 50 gives 0 and 75 gives
 * 0.5.
 */
package app.filter

import gpufilters.TemperatureFilter

class TemperatureAdjuster(filter: TemperatureFilter) : FilterAdjuster<TemperatureFilter>(filter) {
    override fun applyValue(adjustedValue: Int) {
        // Maps into range [-1, 1];
        getFilter().setTemperature(interpolate(adjustedValue, -1.0f, 1.0f))
    }
}
