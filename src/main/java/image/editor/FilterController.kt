/*
 * Builds the GPU filter chain for the image being edited and routes intensity changes to one
 * active adjuster. Each of eight named adjustments pairs a GPU filter with an adjuster.
 * selectAdjustment or loadFilter adds an entry to the adjustments map and publishes its adjuster
 * on filterSubject, which the init subscription turns into activeOperation. Both then rebuild the
 * filter group from the map. applyIntensity changes only the active adjuster and asks the attached
 * view to redraw.
 */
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
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import gpufilters.GrainFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import gpufilters.TemperatureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import io.meltelor.image.model.Filter
import jp.co.cyberagent.android.gpuimage.GPUImageView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

internal class FilterController(private val context: Context) {

    private val filterSubject = PublishSubject.create<FilterAdjuster<*>>()

    var filter: Filter? = null
        private set(value) {
            field = value
        }

    private var gpuImageView: GPUImageView? = null
    private var gpuFilterGroup = GPUImageFilterGroup()

    /**
     * Holds only the types selected so far plus any loaded filter. mutableMapOf keeps insertion
     * order, so the group applies filters in order of first selection. For example, CONTRAST, then
     * a loaded filter, then EXPOSURE gives [contrast, FILTER, exposure], and replacing FILTER
     * keeps its slot.
     */
    private val adjustments = mutableMapOf<String, AdjustableFilter<*>>()
    private val defaultAdjustments: Map<String, AdjustableFilter<*>>

    /**
     * Null until the first selection or loaded filter; until then applyIntensity only requests a
     * render.
     */
    private var activeOperation: FilterAdjuster<*>? = null

    init {
        // filters

        val exposureFilter = GPUImageBrightnessFilter(0f)
        val contrastFilter = GPUImageContrastFilter(1f)
        // Each key in the map below is tied to the filter built here under that variable, e.g.
        // HIGHLIGHTS to GPUImageSaturationFilter and DETAILS to TemperatureFilter.
        val highlightsFilter = GPUImageSaturationFilter()
        val shadowsFilter = GrainFilter()
        val temperatureFilter = GPUImageWhiteBalanceFilter()
        val vibranceFilter = GPUImageHueFilter()
        val saturationFilter = GPUImageSharpenFilter()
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

        filterUpdates().doOnNext { activeOperation = it }.subscribe()
    }

    fun applyIntensity(intensity: Int) {
        activeOperation?.applyValue(intensity)
        gpuImageView?.requestRender()
    }

    fun selectAdjustment(type: String) {
        // getValue throws NoSuchElementException for any type other than the eight default keys; a
        // type selected again reuses its existing entry, which is the same default instance.
        if (!adjustments.containsKey(type)) {
            adjustments[type] = defaultAdjustments.getValue(type)
        }
        adjustments[type]?.adjuster?.let { operation ->
            filterSubject.onNext(operation)
        }
        refreshGpuFilter()
    }

    fun loadFilter(filter: Filter) {
        // Runs asynchronously: filter, the FILTER entry and the active adjuster change only once
        // the lookup bitmap arrives, and each load replaces the previous FILTER entry.
        FilteredBitmap.filteredBitmap(context, filter).doOnSuccess { filterBitmap ->
            this.filter = filter
            val operation = AlphaAdjuster(filterBitmap)
            adjustments["FILTER"] = filter.toFilterPack(filterBitmap, operation)
            filterSubject.onNext(operation)
            refreshGpuFilter()
        }.subscribe()
    }

    private fun filterUpdates(): Observable<FilterAdjuster<*>> = filterSubject

    private fun refreshGpuFilter() {
        // A new group is built on each change; the field keeps it so that setGpuImageView can
        // attach the current chain to a view set later.
        gpuFilterGroup = GPUImageFilterGroup(adjustments.values.map { it.filter })
        gpuImageView?.filter = gpuFilterGroup
    }

    /**
     * Passing null detaches the view, and later changes still rebuild the group; attaching a view
     * again applies the group and redraws.
     */
    fun setGpuImageView(view: GPUImageView?) {
        gpuImageView = view
        gpuImageView?.filter = gpuFilterGroup
        gpuImageView?.requestRender()
    }

}
