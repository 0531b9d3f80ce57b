/*
 * Sets a brightness filter's level from an integer slider value: 0 gives -1, 50 gives 0 and 100
 * gives 1.
 */
package app.filter

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter

class BrightnessAdjuster(filter: GPUImageBrightnessFilter) : FilterAdjuster<GPUImageBrightnessFilter>(filter) {
    override fun applyValue(adjustedValue: Int) {
        // Maps into range [-1, 1];
        getFilter().setBrightness(interpolate(adjustedValue, -1.0f, 1.0f))
    }
}
