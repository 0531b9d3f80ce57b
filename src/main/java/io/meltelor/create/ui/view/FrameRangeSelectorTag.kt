/*
 * Holds a log tag taken from the FrameRangeSelector class's simple name.
 */
package io.meltelor.create.ui.view

internal object FrameRangeSelectorTag {
    @JvmStatic
    val tag: String = FrameRangeSelector::class.java.simpleName
}
