/*
 * Sets a contrast filter from an integer slider value, so 50 leaves contrast at 1.0 and 0 gives
 * 0.7.
 */
package app.filter

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter

class ContrastAdjuster(filter: GPUImageContrastFilter) : FilterAdjuster<GPUImageContrastFilter>(filter) {
    override fun applyValue(adjustedValue: Int) {
        // Maps into range [0.7 - 1.3];
        getFilter().setContrast(interpolate(adjustedValue, 0.7f, 1.3f))
    }
}
