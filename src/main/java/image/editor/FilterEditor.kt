/*
 * Defines what the editor UI calls: attach a preview view, pick an adjustment, set its intensity,
 * and load or list filters.
 */
package image.editor

import io.meltelor.image.model.Filter
import jp.co.cyberagent.android.gpuimage.GPUImageView
import io.reactivex.rxjava3.core.Single

internal interface FilterEditor {

    val filter: Filter?

    fun setGpuImageView(gpuImageView: GPUImageView)
    fun selectAdjustment(type: String)
    fun setIntensity(intensity: Int)
    fun loadFilter(filter: Filter)
    fun getFilters() : Single<List<Filter>>

}
