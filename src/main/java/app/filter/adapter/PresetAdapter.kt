/*
 * Shows a fixed row of five editor menu entries, each with an icon and a title chosen by its
 * adapter position, and publishes the position a user taps. Each created holder is given an equal
 * share of the screen width, but never less than the menu item dimension. setHideTitles and
 * setSelectedPosition change shared state and notify rows so that bind reapplies title visibility
 * and the selected state. Taps emit through selectionSubject without moving the selection.
 */
package app.filter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.EditorMenuItemBinding
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.meltelor.image.R

class PresetAdapter : RecyclerView.Adapter<PresetAdapter.PresetViewHolder>() {

    private lateinit var context: Context
    /**
     * Pixel width applied to each holder; it is recomputed in each onCreateViewHolder call just
     * before that holder's init block reads it.
     */
    private var itemWidth = 0
    private var hideTitles = false
    private val selectionSubject: PublishSubject<Int> = PublishSubject.create()
    private val indices: MutableList<Int> = mutableListOf()
    /**
     * NO_POSITION means no entry is highlighted yet.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    fun observeSelection(): Observable<Int> {
        return selectionSubject
    }

    override fun getItemCount(): Int {
        // A fixed count of five, matching the positions 0 to 4 handled in bind.
        return 5
    }

    fun isHideTitles(): Boolean {
        return hideTitles
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    override fun onBindViewHolder(holder: PresetViewHolder, position: Int) {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetViewHolder {
        context = parent.context
        // Items share the screen width but never get narrower than the menu item dimension.
        itemWidth = (context.resources.displayMetrics.widthPixels.toFloat() / itemCount).toInt()
        if (context.resources.getDimension(R.dimen.menu_item_width) > itemWidth) {
            // The dimension is truncated to whole pixels.
            itemWidth = context.resources.getDimension(R.dimen.menu_item_width).toInt()
        }
        val binding = EditorMenuItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return PresetViewHolder(binding)
    }

    fun setHideTitles(hideTitles: Boolean) {
        this.hideTitles = hideTitles
        // Every row's title visibility changes, so all rows are rebound.
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        // Rebinds the previously and the newly selected rows so only the new one is drawn as
        // selected.
        notifyItemChanged(oldPosition)
        notifyItemChanged(position)
    }

    inner class PresetViewHolder(private val binding: EditorMenuItemBinding): RecyclerView.ViewHolder(binding.getRoot()) {

        init {
            // Runs inside the constructor, so itemWidth must already hold this parent's value,
            // which onCreateViewHolder sets just before creating the holder.
            binding.getRoot().getLayoutParams().width = itemWidth
        }

        fun bind() {
            val pos = absoluteAdapterPosition
            // Positions outside 0 to 4 leave the icon and the title as they were.
            when (pos) {
                0 -> {
                    binding.icon.setImageResource(R.drawable.ic_filter)
                    binding.tvTitle.setText(R.string.presets)
                }

                1 -> {
                    binding.icon.setImageResource(R.drawable.ic_lights)
                    binding.tvTitle.setText(R.string.lights)
                }

                2 -> {
                    binding.icon.setImageResource(R.drawable.ic_color)
                    binding.tvTitle.setText(R.string.color)
                }

                3 -> {
                    binding.icon.setImageResource(R.drawable.ic_clarity)
                    binding.tvTitle.setText(R.string.details)
                }

                4 -> {
                    binding.icon.setImageResource(R.drawable.ic_crop_rotate)
                    binding.tvTitle.setText(R.string.modify)
                }
            }
            binding.tvTitle.visibility = if (!isHideTitles()) View.VISIBLE else View.GONE
            itemView.isSelected = pos == getSelectedPosition()
            binding.getRoot().setOnClickListener {
                // Reads the position at click time rather than the pos captured at bind, so a row
                // that has moved since binding reports where it is now.
                selectionSubject.onNext(absoluteAdapterPosition)
            }
        }
    }
}
