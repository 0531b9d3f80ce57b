package app.filters

import app.filter.FilterAdjuster
import mj.c_2

/**
 * Name, index and premium flag stay private; only filter and adjuster are exposed.
 */
open class AdjustableFilter<T : c_2>(
        private val name: String,
        private val index: Int,
        private val isPremium: Boolean,
        val filter: T,
        val adjuster: FilterAdjuster<T>)
