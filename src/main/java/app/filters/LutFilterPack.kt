/*
 * Adds a bundle name, a filter index and a LUT file to an adjustable lookup filter. Without an
 * explicit adjuster, an AlphaAdjuster is built around the same filter; index defaults to -1 and
 * premium to false.
 */
package app.filters

import app.filter.AlphaAdjuster
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter

class LutFilterPack(name: String,
                    private val filterIndex: Int,
                    private val bundle: String,
                    index: Int = -1,
                    isPremium: Boolean = false,
                    filter: GPUImageLookupFilter,
                    adjuster: AlphaAdjuster = AlphaAdjuster(filter),
                    private val lutFile: String) : AdjustableFilter<GPUImageLookupFilter>(name, index, isPremium, filter, adjuster)
