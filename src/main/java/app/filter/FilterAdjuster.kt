/*
 * Base for adjusters that each hold one GPU filter and set it from an integer; interpolate maps 0
 * to min and 100 to max linearly, without clamping.
 */
package app.filter

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

abstract class FilterAdjuster<T : GPUImageFilter>(private val filter: T) {
    abstract fun applyValue(adjustedValue: Int)

    protected fun getFilter(): T {
        return filter
    }

    protected fun interpolate(adjustedValue: Int, min: Float, max: Float): Float {
        return (max - min) * adjustedValue / 100.0f + min
    }
}
