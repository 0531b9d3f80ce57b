/*
 * Implements FilterEditor by delegating rendering work to a FilterController and the filter list
 * to the FilterRepository instance. loadFilter logs an analytics event with the filter name before
 * handing off.
 */
package image.editor

import android.content.Context
import app.analytics2.AnalyticsEvents
import io.meltelor.image.model.Filter
import jp.co.cyberagent.android.gpuimage.GPUImageView
import repository.FilterRepository
import io.reactivex.rxjava3.core.Single

internal class FilterEditorImpl(context: Context): FilterEditor {

    /**
     * Reads the controller's filter, which changes only after a loaded filter's bitmap has
     * arrived.
     */
    override val filter: Filter?
        get() = controller.filter

    private val repository = FilterRepository.getInstance()
    private val controller = FilterController(context)

    override fun loadFilter(filter: Filter) {
        AnalyticsEvents.logApplyFilter(filter.name)
        controller.loadFilter(filter)
    }

    override fun getFilters(): Single<List<Filter>> {
        return repository.getFilters()
    }

    override fun setGpuImageView(gpuImageView: GPUImageView) {
        controller.setGpuImageView(gpuImageView)
    }

    override fun selectAdjustment(action: String) {
        controller.selectAdjustment(action)
    }

    override fun setIntensity(intensity: Int) {
        controller.applyIntensity(intensity)
    }

}
