package app.filters

import app.filter.AlphaAdjuster
import mj.f_2

/**
 * index defaults to -1 and is separate from filterIndex. The default adjuster is built on this
 * same filter.
 */
class LutFilterPack(name: String,
                    private val filterIndex: Int,
                    private val bundle: String,
                    index: Int = -1,
                    isPremium: Boolean = false,
                    filter: f_2,
                    adjuster: AlphaAdjuster = AlphaAdjuster(filter),
                    private val lutFile: String) : AdjustableFilter<f_2>(name, index, isPremium, filter, adjuster)
