/*
 * Pairs a GPUImage filter with an adjuster typed to the same filter, plus a name, an index and a
 * premium flag.
 */
package app.filters

import app.filter.FilterAdjuster
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

open class AdjustableFilter<T : GPUImageFilter>(
        private val name: String,
        private val index: Int,
        private val isPremium: Boolean,
        val filter: T,
        val adjuster: FilterAdjuster<T>)
