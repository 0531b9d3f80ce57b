/*
 * Sets a hue filter from an integer slider value; 50 yields 0, the midpoint of its range.
 */
package app.filter

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter

class HueAdjuster(filter: GPUImageHueFilter) : FilterAdjuster<GPUImageHueFilter>(filter) {
    override fun applyValue(adjustedValue: Int) {
        // Maps into range [-1.2, 1.2];
        getFilter().setHue(interpolate(adjustedValue, -1.2f, 1.2f))
    }
}
