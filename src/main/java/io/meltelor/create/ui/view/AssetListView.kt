/*
 * Abstract horizontal row of selectable image views, built as plain LinearLayout children rather
 * than recycled cells. setAssetsList rebuilds every child from a list and sizes each cell from the
 * screen width and column count. It wires each click to onItemClick, which moves the selected
 * state to the tapped view, records the asset and notifies the listener. Subclasses provide the
 * drawing, selector background, column count and default asset.
 */
package io.meltelor.create.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import extensions.dpToPx
import kotlin.math.roundToInt

abstract class AssetListView<Asset : Any> : LinearLayout {

    private var selectListener: ListSelectCallback<Asset>? = null
    private val items = mutableListOf<Asset>()
    /**
     * Set from getDefaultAsset() during base construction, before any subclass property
     * initializers run.
     */
    var selectedAsset: Asset = getDefaultAsset()
        private set
    private var selectedView: View? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
    }

    private fun onItemClick(asset: Asset, view: View?) {
        selectedView?.isSelected = false
        selectedView = view
        view?.isSelected = true
        selectedAsset = asset
        selectListener?.onSelect(asset)
    }

    /**
     * Unmarks the last clicked view and falls back to the default asset without notifying the
     * listener.
     */
    fun clearSelection() {
        selectedView?.isSelected = false
        selectedAsset = getDefaultAsset()
    }

    fun setAssetsList(list: List<Asset>) {
        removeAllViews()
        items.clear()
        items.addAll(list)
        // The first item becomes the selected asset, or the default when the list is empty, but no
        // child view is marked selected until a click.
        selectedAsset = list.getOrNull(0) ?: getDefaultAsset()

        val padding = context.dpToPx(4)
        val margin = context.dpToPx(2)
        val paddingHorizontal = context.dpToPx(16)
        // Uses the full display width rather than this view's width. For example, if 16 dp is 48
        // px on a 1080 px display, the available width is 984 px; 984 / 8 columns gives 123, and
        // subtracting 2 × 6 px margins leaves 111 px cells.
        val availableWidth = resources.displayMetrics.widthPixels - 2 * paddingHorizontal
        val size = (availableWidth.toFloat() / getColumnsCount()).roundToInt() - 2 * margin
        val viewItems = items.map { asset ->
            ImageView(context).apply {
                bindView(this, asset)
                setPadding(padding, padding, padding, padding)
                setBackgroundResource(getSelectorDrawableRes())
                setOnClickListener { onItemClick(asset, it) }
            }
        }
        viewItems.forEach {
            val params = LayoutParams(size, size)
            params.setMargins(margin, margin, margin, margin)
            addView(it, params)
        }
    }

    fun setOnAssetSelectListener(listener: (Asset) -> Unit) {
        selectListener = ListSelectListenerAdapter(listener)
    }

    protected abstract fun getColumnsCount(): Int
    protected abstract fun bindView(view: ImageView, asset: Asset)
    protected abstract fun getSelectorDrawableRes(): Int
    protected abstract fun getDefaultAsset(): Asset

    interface ListSelectCallback<T> {
        fun onSelect(asset: T)
    }

    private class ListSelectListenerAdapter<T : Any>(
        private val listener: (T) -> Unit
    ) : ListSelectCallback<T> {
        override fun onSelect(asset: T) = listener(asset)
    }
}
