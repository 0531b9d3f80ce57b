/*
 * Sets a white balance filter's temperature from an integer slider value; 50 gives 6000, midway
 * between 2000 and 10000.
 */
package app.filter

import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter

class WhiteBalanceAdjuster(filter: GPUImageWhiteBalanceFilter) : FilterAdjuster<GPUImageWhiteBalanceFilter>(filter) {
    override fun applyValue(adjustedValue: Int) {
        // Maps into range [2000, 10000];
        getFilter().setTemperature(interpolate(adjustedValue, 2000.0f, 10000.0f))
    }
}
