/*
 * Holds a log tag taken from the FrameSidesRangeSelector class's simple name.
 */
package io.meltelor.create.ui.view

internal object FrameSidesRangeSelectorTag {
    @JvmStatic
    val tag: String = FrameSidesRangeSelector::class.java.simpleName
}
