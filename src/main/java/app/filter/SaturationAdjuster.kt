/*
 * Sets a saturation filter from an integer slider value, so 50 gives 1.0 and 0 gives 0.
 */
package app.filter

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter

class SaturationAdjuster(filter: GPUImageSaturationFilter) : FilterAdjuster<GPUImageSaturationFilter>(filter) {
    override fun applyValue(adjustedValue: Int) {
        // Maps into range [0, 2];
        getFilter().setSaturation(interpolate(adjustedValue, 0.0f, 2.0f))
    }
}
