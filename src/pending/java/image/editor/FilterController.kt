package image.editor

import android.content.Context
import app.filter.AlphaAdjuster
import app.filter.BrightnessAdjuster
import app.filter.ContrastAdjuster
import app.filter.FilterAdjuster
import app.filter.GrainAdjuster
import app.filter.HueAdjuster
import app.filter.SaturationAdjuster
import app.filter.SharpnessAdjuster
import app.filter.TemperatureAdjuster
import app.filter.WhiteBalanceAdjuster
import app.filters.AdjustableFilter
import app.filters.toFilterPack
import app.filters2.FilteredBitmap
import app.filters2.SaturationFilter
import gpufilters.BrightnessFilter
import gpufilters.ContrastFilter
import gpufilters.FilterGroup
import gpufilters.GrainFilter
import gpufilters.HueFilter
import gpufilters.SharpnessFilter
import gpufilters.TemperatureFilter
import gpufilters.WhiteBalanceFilter
import io.meltelor.image.model.Filter
import jp.co.cyberagent.android.gpuimage.GPUImageView
import rx.Observable
import rxsubjects.PublishSubject

/**
 * Keeps one adjustable filter per chosen type and rebuilds the GPU group from them; intensity goes
 * to whichever operation was pushed through filterSubject last.
 */
internal class FilterController(private val context: Context) {

    private val filterSubject = PublishSubject.N0<FilterAdjuster<*>>()

    var filter: Filter? = null
        private set(value) {
            field = value
        }

    private var gpuImageView: GPUImageView? = null
    private var gpuFilterGroup = FilterGroup()

    /**
     * Holds only the types selected so far, plus "FILTER" once a filter has loaded; only these
     * entries reach the GPU group.
     */
    private val adjustments = mutableMapOf<String, AdjustableFilter<*>>()
    /**
     * Built once in init, so re-selecting a type reuses the same filter instance and its earlier
     * value.
     */
    private val defaultAdjustments: Map<String, AdjustableFilter<*>>

    private var activeOperation: FilterAdjuster<*>? = null

    init {
        // filters

        val exposureFilter = BrightnessFilter(0f)
        val contrastFilter = ContrastFilter(0f)
        val highlightsFilter = SaturationFilter()
        val shadowsFilter = GrainFilter()
        val temperatureFilter = WhiteBalanceFilter()
        val vibranceFilter = HueFilter()
        val saturationFilter = SharpnessFilter()
        val detailsFilter = TemperatureFilter()

        // operations

        val exposureOperation = BrightnessAdjuster(exposureFilter)
        val contrastOperation = ContrastAdjuster(contrastFilter)
        val highlightsOperation = SaturationAdjuster(highlightsFilter)
        val shadowsOperation = GrainAdjuster(shadowsFilter)
        val temperatureOperation = WhiteBalanceAdjuster(temperatureFilter)
        val vibranceOperation = HueAdjuster(vibranceFilter)
        val saturationOperation = SharpnessAdjuster(saturationFilter)
        val detailsOperation = TemperatureAdjuster(detailsFilter)

        // default filters

        defaultAdjustments = mapOf(
            "EXPOSURE" to AdjustableFilter("EXPOSURE", 0, false, exposureFilter, exposureOperation),
            "CONTRAST" to AdjustableFilter("CONTRAST", 0, false, contrastFilter, contrastOperation),
            "HIGHLIGHTS" to AdjustableFilter("HIGHLIGHTS", 0, false, highlightsFilter, highlightsOperation),
            "SHADOWS" to AdjustableFilter("SHADOWS", 0, false, shadowsFilter, shadowsOperation),
            "TEMPERATURE" to AdjustableFilter("TEMPERATURE", 0, false, temperatureFilter, temperatureOperation),
            "VIBRANCE" to AdjustableFilter("VIBRANCE", 0, false, vibranceFilter, vibranceOperation),
            "SATURATION" to AdjustableFilter("SATURATION", 0, false, saturationFilter, saturationOperation),
            "DETAILS" to AdjustableFilter("DETAILS", 0, false, detailsFilter, detailsOperation)
        )

        // subjects

        filterUpdates().G { activeOperation = it }.w0()
    }

    /**
     * With nothing selected or loaded yet, the intensity is dropped.
     */
    fun applyIntensity(intensity: Int) {
        activeOperation?.applyValue(intensity)
        gpuImageView?.b()
    }

    fun selectAdjustment(type: String) {
        // Only the first selection copies the default in; later selections keep the existing entry
        // and its value.
        if (!adjustments.containsKey(type)) {
            // getValue throws NoSuchElementException for any type other than the eight keys below.
            adjustments[type] = defaultAdjustments.getValue(type)
        }
        adjustments[type]?.adjuster?.let { operation ->
            filterSubject.onNext(operation)
        }
        refreshGpuFilter()
    }

    fun loadFilter(filter: Filter) {
        FilteredBitmap.load(context, filter).q { filterBitmap ->
            this.filter = filter
            val operation = AlphaAdjuster(filterBitmap)
            // A new filter replaces the previous one under the single "FILTER" key, so at most one
            // loaded filter is in the group.
            adjustments["FILTER"] = filter.toFilterPack(filterBitmap, operation)
            filterSubject.onNext(operation)
            refreshGpuFilter()
        }.H()
    }

    private fun filterUpdates(): Observable<FilterAdjuster<*>> = filterSubject

    private fun refreshGpuFilter() {
        // mutableMapOf keeps insertion order, so filters run in first-selection order; replacing
        // "FILTER" keeps its original slot.
        gpuFilterGroup = FilterGroup(adjustments.values.map { it.filter })
        gpuImageView?.filter = gpuFilterGroup
    }

    /**
     * A null view only drops the reference; the current group is reapplied when a view is set
     * again.
     */
    fun setGpuImageView(view: GPUImageView?) {
        gpuImageView = view
        gpuImageView?.filter = gpuFilterGroup
        gpuImageView?.b()
    }

}
