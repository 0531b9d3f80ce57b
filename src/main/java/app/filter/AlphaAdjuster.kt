/*
 * Drives a lookup filter's intensity from a 0 to 100 value, starting at full intensity, 1.0, on
 * construction.
 */
package app.filter

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter

class AlphaAdjuster(filter: GPUImageLookupFilter) : FilterAdjuster<GPUImageLookupFilter>(filter) {
    init {
        applyValue(100)
    }

    override fun applyValue(adjustedValue: Int) {
        getFilter().setIntensity(interpolate(adjustedValue, 0.0f, 1.0f))
    }
}
