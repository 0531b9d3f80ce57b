/*
 * Shows section items as thumbnails in a row layout chosen by the caller, and passes each tap to
 * one optional listener. setItems copies the list and redraws every row. bind loads the item's url
 * through Glide, center-cropped and then rounded by 4 dp, and falls back to a placeholder drawable
 * when the url is empty. Title and state labels are filled but kept hidden.
 */
package app.templates

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import binding.PreviewItemBinding as SectionItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import extensions.dpToPx
import extensions.inflaterFor
import io.meltelor.create.R
import app.model.SectionItem
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.MultiTransformation

/**
 * The layout must hold the views the preview binding looks up (ivPreview, tvTitle, tvDevState), or
 * binding a holder fails.
 */
class SectionItemAdapter(@LayoutRes private val layoutResId: Int) :
    RecyclerView.Adapter<SectionItemAdapter.ItemViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(item: SectionItem)
    }

    private lateinit var context: Context

    /**
     * Null until set; taps before then are dropped.
     */
    var listener: OnItemClickListener? = null

    protected val items = mutableListOf<SectionItem>()

    override fun getItemCount(): Int {
        return if (items.isEmpty()) 0 else items.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItemAt(position) ?: return
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Kept for bind, which converts the 4 dp corner radius with it.
        context = parent.context
        val layoutInflater = parent.inflaterFor()
        val view = layoutInflater.inflate(layoutResId, parent, false)
        return ItemViewHolder(view)
    }

    fun setItems(items: List<SectionItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    private fun getItemAt(position: Int): SectionItem? {
        if (position < 0) return null
        return if (position < items.size) items[position] else null
    }

    inner class ItemViewHolder(view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {

        private val binding = SectionItemBinding.bind(view)

        fun bind(item: SectionItem) {
            binding.root.let {
                val url = item.url
                Glide.with(it)
                    .load(url.ifEmpty { R.drawable.ic_template_placeholder })
                    .placeholder(R.drawable.ic_template_placeholder)
                    .apply(
                        RequestOptions.bitmapTransform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(context.dpToPx(4))
                            )
                        )
                    )
                    .into(binding.ivPreview)
            }
            // Text is set but the view is hidden on the next line, so the title never shows.
            binding.tvTitle.text = "${item.name} ${item.id}"
            binding.tvTitle.visibility = View.GONE

            // Only SelectableItem carries selected, so other kinds leave tvDevState as the layout
            // or an earlier bind left it.
            if (item is SectionItem.SelectableItem) {
                binding.tvDevState.visibility = View.GONE
                binding.tvDevState.text = if (item.selected) "PUBLISHED" else "NOT PUBLISHED"
            }

            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Resolved at tap time; NO_POSITION or a position past the list gives null and no
            // call.
            val item = getItemAt(absoluteAdapterPosition) ?: return
            listener?.onItemClick(item)
        }
    }
}
