/*
 * Abstract grid of selectable image cells, backed by a RecyclerView with a vertical
 * GridLayoutManager. Subclasses supply the assets, column count, cell drawing, selector background
 * and default asset. The inner adapter reads the asset list once, when the view is constructed.
 * Selection state lives in selectedAsset and selectedView: bind and onClick move the selected flag
 * between cells, and clearSelection resets the state to the default. A listener set through
 * setOnAssetSelectListener is told about each click.
 */
package io.meltelor.create.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.log3.AppLog
import extensions.dpToPx
import kotlin.math.roundToInt

abstract class AssetGridView<Asset : Any> : RecyclerView {

    private var selectListener: GridSelectCallback<Asset>? = null
    /**
     * Subclasses may read this in getDefaultAsset, as ColorGridView does. It is declared above
     * selectedAsset, so it already holds null when that initializer calls getDefaultAsset.
     */
    var userSelectedDefault: Asset? = null
    /**
     * Set during base construction, before any subclass property initializers run, so a
     * getDefaultAsset override can rely only on state this class has already set.
     */
    var selectedAsset: Asset = getDefaultAsset()
        private set

    private var selectedView: View? = null
    /**
     * Width of one column in pixels. For example, a measured width of 1080 with 8 columns gives
     * 135. The value is 0 until the view has been measured.
     */
    private val measuredAssetCellSize: Int
        get() = (measuredWidth.toFloat() / getColumnsCount()).roundToInt()

    constructor(context: Context) : super(context) {
        initRecycler()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initRecycler()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initRecycler()
    }

    /**
     * Runs from every constructor. The adapter created here takes its asset list at once, so the
     * cells show what getAssets returned at construction time.
     */
    private fun initRecycler() {
        layoutManager = GridLayoutManager(context, getColumnsCount(), GridLayoutManager.VERTICAL, false)
        adapter = AssetAdapter()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
    }

    /**
     * Unmarks the last selected cell and falls back to getDefaultAsset() without notifying the
     * listener.
     */
    fun clearSelection() {
        selectedView?.isSelected = false
        selectedAsset = getDefaultAsset()
    }

    fun setOnAssetSelectListener(listener: (Asset) -> Unit) {
        selectListener = GridSelectListenerAdapter(listener)
    }

    protected abstract fun getColumnsCount(): Int
    protected abstract fun bindImage(view: ImageView, asset: Asset)
    protected abstract fun getAssets(): List<Asset>
    protected abstract fun getSelectorDrawableRes(): Int
    protected abstract fun getDefaultAsset(): Asset

    interface GridSelectCallback<T> {
        fun onSelect(asset: T)
    }

    private inner class AssetAdapter : RecyclerView.Adapter<AssetAdapter.AssetViewHolder>() {

        private val assets = getAssets()

        override fun getItemCount(): Int = if (assets.isEmpty()) 0 else assets.size

        override fun onBindViewHolder(holder: AssetViewHolder, position: Int) {
            // getItem returns null for positions outside the list, and the holder is then left
            // unbound.
            holder.bind(getItem(position) ?: return)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetViewHolder {
            val padding = context.dpToPx(4)
            val margin = context.dpToPx(2)
            // The cell edge is the column width minus the margins on both sides. For example, if
            // dpToPx(2) gives 6, a 135 px column yields 135 - 12 = 123 px cells, and cells plus
            // margins fill the row.
            val size = measuredAssetCellSize - 2 * margin
            val view = ImageView(context)
            view.setPadding(padding, padding, padding, padding)
            view.setBackgroundResource(getSelectorDrawableRes())

            val layoutParams = RecyclerView.LayoutParams(size, size)
            layoutParams.setMargins(margin, margin, margin, margin)
            view.layoutParams = layoutParams

            return AssetViewHolder(view)
        }

        private fun getItem(position: Int): Asset? =
            when {
                position < 0 -> null
                position < assets.size -> assets[position]
                else -> null
            }

        protected fun getAssetList() = assets

        inner class AssetViewHolder(private val imageView: ImageView) :
            RecyclerView.ViewHolder(imageView), View.OnClickListener {

            fun bind(gradient: Asset) {
                bindImage(imageView, gradient)
                // Holders are recycled and may now show a different asset. A match moves the
                // selected flag onto this view, and a mismatch clears any flag left over from
                // earlier use.
                if (selectedAsset == gradient) {
                    selectedView?.isSelected = false
                    selectedView = itemView
                    selectedView?.isSelected = true
                } else {
                    itemView.isSelected = false
                }
                itemView.setOnClickListener(this)
            }

            override fun onClick(v: View) {
                // Looks up the asset by the holder's current adapter position rather than the
                // asset captured in bind.
                val asset = getAssetList()[absoluteAdapterPosition]
                AppLog.log("OnClickBackground. $asset")
                // Unmarks the previous cell before marking this one, so only the clicked cell
                // stays selected, and then the listener is told.
                selectedView?.isSelected = false
                selectedView = v
                selectedView?.isSelected = true
                selectedAsset = asset
                selectListener?.onSelect(asset)
            }
        }
    }

    /**
     * Wraps a plain Kotlin lambda as a GridSelectCallback.
     */
    private class GridSelectListenerAdapter<T : Any>(
        private val listener: (T) -> Unit
    ) : GridSelectCallback<T> {
        override fun onSelect(asset: T) = listener(asset)
    }
}
