/*
 * Converts an image Filter model into a LutFilterPack, using its bundleId as the filter index and
 * its lutUrl as the LUT file; index keeps the default of -1.
 */
package app.filters

import app.filter.AlphaAdjuster
import app.filters2.FilteredBitmap
import io.meltelor.image.model.Filter

fun Filter.toFilterPack(
        gpuLutFilter: FilteredBitmap,
        adjuster: AlphaAdjuster
): LutFilterPack {
    return LutFilterPack(
            name = this.name,
        isPremium = this.isPremium,
            bundle = this.bundleName,
            filterIndex = this.bundleId,
            filter = gpuLutFilter,
            adjuster = adjuster,
            lutFile = this.lutUrl
    )
}
