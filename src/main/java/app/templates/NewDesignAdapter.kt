/*
 * Shows a list of SectionItem.AspectItem entries, one inflated row per item. replaceItems copies
 * new items into the adapter's own list and redraws every row. bind fills each row's name,
 * optional icon and aspect ratio. A click looks up the item at the holder's current adapter
 * position and passes it to clickListener, which stays null until setClickListener is called.
 */
package app.templates

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.model.SectionItem
import app.templates.SectionItemAdapter.OnItemClickListener
import extensions.inflaterFor
import binding.ItemIconBinding
import io.meltelor.create.R
import java.util.ArrayList

class NewDesignAdapter : RecyclerView.Adapter<NewDesignAdapter.NewDesignViewHolder>() {
    private lateinit var context: Context
    private val items: MutableList<SectionItem.AspectItem> = ArrayList()

    var clickListener: OnItemClickListener? = null
        private set

    /**
     * Returns null for negative or past-the-end positions, so onBindViewHolder leaves the row
     * unbound instead of throwing.
     */
    private fun getItemAt(position: Int): SectionItem.AspectItem? {
        if (position < 0) return null
        return if (position < items.size) items[position] else null
    }

    protected fun getItems(): MutableList<SectionItem.AspectItem> = items

    override fun getItemCount() = if (items.isEmpty()) 0 else items.size

    override fun onBindViewHolder(holder: NewDesignViewHolder, position: Int) {
        val item = getItemAt(position) ?: return
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewDesignViewHolder {
        // Kept from the parent on each creation; nothing else in this class reads it.
        context = parent.context
        val view = parent.inflaterFor().inflate(R.layout.view_section_new_design, parent, false)
        return NewDesignViewHolder(view)
    }

    inner class NewDesignViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private val binding = ItemIconBinding.bind(view)

        fun bind(item: SectionItem.AspectItem) {
            // A string resource wins over the plain name when hasNameRes is true.
            if (item.hasNameRes) binding.tvName.setText(item.nameRes)
            else binding.tvName.text = item.name

            if (item.hasIcon) {
                binding.ivIcon.setImageResource(item.iconRes)
                binding.ivIcon.visibility = View.VISIBLE
            } else {
                binding.ivIcon.visibility = View.GONE
            }

            // Writing layoutParams back, rather than only mutating them, makes the view lay itself
            // out again with the new dimensionRatio string.
            binding.viewAspectRatio.layoutParams =
                (binding.viewAspectRatio.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    dimensionRatio = item.aspectRatio
                }

            // Reattached on every bind; the holder itself handles the click, so no lambda is
            // allocated per bind.
            this.itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
           // NO_POSITION occurs while the holder is detached or an update is pending; the click is
           // dropped then.
           if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
           clickListener?.onItemClick(getItems()[bindingAdapterPosition])
        }
    }

    fun setClickListener(listener: OnItemClickListener?) {
        this.clickListener = listener
    }

    /**
     * Copies the elements into the adapter's own list, so the caller's list object is not kept.
     */
    fun replaceItems(items: List<SectionItem.AspectItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
