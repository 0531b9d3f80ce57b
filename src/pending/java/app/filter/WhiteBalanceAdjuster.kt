package app.filter

import imagefilter.WhiteBalanceFilter

class WhiteBalanceAdjuster(filter: WhiteBalanceFilter) : FilterAdjuster<WhiteBalanceFilter>(filter) {
    /**
     * Each step adds 80; e.g. 50 gives 6000.
     */
    override fun applyValue(adjustedValue: Int) {
        // Maps into range [2000, 10000];
        getFilter().setWhiteBalance(interpolate(adjustedValue, 2000.0f, 10000.0f))
    }
}
