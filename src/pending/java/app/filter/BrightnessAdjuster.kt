package app.filter

import imagefilter.BrightnessFilter

class BrightnessAdjuster(filter: BrightnessFilter) : FilterAdjuster<BrightnessFilter>(filter) {
    /**
     * 50 gives 0.0; inputs outside 0..100 fall outside the range.
     */
    override fun applyValue(adjustedValue: Int) {
        // Maps into range [-1, 1];
        getFilter().setBrightness(interpolate(adjustedValue, -1.0f, 1.0f))
    }
}
