/*
 * Sets a sharpen filter's sharpness from an integer slider value; 25 gives 0.5 and 50 gives 1.0.
 */
package app.filter

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter

class SharpnessAdjuster(filter: GPUImageSharpenFilter) : FilterAdjuster<GPUImageSharpenFilter>(filter) {
    override fun applyValue(adjustedValue: Int) {
        // Maps into range [0, 2];
        getFilter().setSharpness(interpolate(adjustedValue, 0.0f, 2.0f))
    }
}
