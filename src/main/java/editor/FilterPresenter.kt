/*
 * Drives the image editor's filter screen: it builds its FilterEditor when given a context, loads
 * filters once the view attaches, and then keeps the filter strip and the pack strip scrolled to
 * match each other. attachContext must run before onViewAttached or any other call, because the
 * editor is lateinit.
 */
package editor

import android.content.Context
import app.core.AppConfig
import app.core.CoreApplication
import app.filters.FilterPack
import app.presenter.BasePresenter
import image.editor.EditorLog
import image.editor.FilterEditor
import image.editor.FilterEditorImpl
import io.meltelor.image.model.Filter
import io.meltelor.image.ui.fragment.ImageEditorFragment

class FilterPresenter : BasePresenter<ImageEditorFragment>() {

    private var filters = emptyList<Filter>()

    private var filterItems = emptyList<FilterPack>()

    private lateinit var editorController: FilterEditor

    override fun attachContext(context: Context) {
        super.attachContext(context)
        editorController = FilterEditorImpl(context)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        getView()?.let { fragment ->
            editorController.setGpuImageView(fragment.binding.ivGpu)
            // Filters and packs are stored before the view is told, so later position and pack
            // lookups use the same lists the view shows.
            editorController.getFilters().doOnSuccess { loaded ->
                filters = loaded
                // Packs are deduplicated through a set, which relies on FilterPack equality; the
                // order follows each pack's first appearance in the filter list.
                filterItems = loaded
                    .map { FilterPack(it.bundleName, it.bundleId) }
                    .toSet()
                    .toList()
                fragment.showFilters(filters, filterItems)
            }.subscribe()
        }
    }

    fun setAdjustValue(i: Int) {
        editorController.setIntensity(i)
    }

    fun startAdjustment(action: String) {
        EditorLog.debug("apply $action")
        if (getView() == null) {
            return
        }
        editorController.selectAdjustment(action)
    }

    fun isFilterAvailable(): Boolean {
        // A filter counts as usable when isCrashed is true, or when the current filter is absent
        // or not premium.
        return entitlements().isCrashed() || editorController.filter?.isPremium != true
    }

    fun entitlements(): AppConfig {
        return CoreApplication.instance
    }

    fun currentFilter() = editorController.filter

    fun selectPack(pack: FilterPack) {
        // If no filter belongs to the pack, indexOfFirst gives -1 and the increment turns it into
        // 0.
        var index = filters.indexOfFirst { it.bundleId == pack.bundleId }
        // Filter list positions are shifted by one
        index++
        getView()?.scrollFiltersTo(index)
    }

    fun setCurrentPosition(i: Int) {
        // Position i maps to filters[i - 1]; with three filters only 1 to 3 pass, while 0 and 4
        // return early.
        if (i < 1 || filters.lastIndex < i - 1) {
            return
        }
        val filter = filters[i - 1]
        // This is -1 when the filter's pack is missing, and it is passed to scrollPacksTo
        // unchanged.
        var index = filterItems.indexOfFirst { it.bundleId == filter.bundleId }
        getView()?.scrollPacksTo(index)

        // The premium overlay is hidden whenever isCrashed is true, in line with
        // isFilterAvailable.
        if (!entitlements().isCrashed()) {
            getView()?.setPremiumOverlayVisible(filter.isPremium)
        } else {
            getView()?.setPremiumOverlayVisible(false)
        }
    }

    fun applyFilter(filter: Filter) {
        EditorLog.debug("switch filter to $filter")
        val fragment = getView() ?: return
        editorController.loadFilter(filter)
        // Each newly applied filter starts at full intensity by moving the seek bar to its
        // maximum.
        fragment.binding.filterControls.adjustSeekBar.progress = fragment.binding.filterControls.adjustSeekBar.max
    }
}
