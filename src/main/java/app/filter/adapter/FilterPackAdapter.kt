/*
 * Shows filter pack names as a selectable RecyclerView list and publishes the pack a user taps.
 * setPacks replaces the backing list. Each view holder marks its row selected when its position
 * equals selectedPosition. On a tap, the holder moves the selection and then emits the pack
 * through selectionSubject, which callers reach via observeSelection.
 */
package app.filter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.filters.FilterPack
import app.binding.TitleBinding
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.meltelor.image.R

class FilterPackAdapter : RecyclerView.Adapter<FilterPackAdapter.FilterPackViewHolder>() {

    private lateinit var context: Context
    /**
     * Row drawn as selected; it starts at the first row, 0, even before any packs are set.
     */
    private var selectedPosition = 0
    /**
     * A PublishSubject delivers only taps made after a subscriber joins; earlier selections are
     * not replayed.
     */
    private val selectionSubject: PublishSubject<FilterPack> = PublishSubject.create()
    private val packs: MutableList<FilterPack> = mutableListOf()

    fun observeSelection(): Observable<FilterPack> {
        return selectionSubject
    }

    override fun getItemCount(): Int {
        return if (packs.isEmpty()) 0 else packs.size
    }

    fun getPack(position: Int): FilterPack? {
        // Returns null for negative or past-the-end positions, so a stale position such as 3 on a
        // three-pack list gives no pack rather than throwing.
        return if (position < 0) null else if (position < packs.size) packs[position] else null
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    override fun onBindViewHolder(holder: FilterPackViewHolder, position: Int) {
        val pack = getPack(position)
        if (pack != null) {
            holder.bind(pack)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterPackViewHolder {
        // Context is assigned only here, so it is available only after the first holder has been
        // created.
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.view_filter_pack_name, parent, false)
        return FilterPackViewHolder(view)
    }

    fun setPacks(packs: List<FilterPack>) {
        this.packs.clear()
        this.packs.addAll(packs)
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        // Rebinds both the old and the new row so the old one loses its selected state and the new
        // one gains it; an unchanged position is simply notified twice.
        notifyItemChanged(oldPosition)
        notifyItemChanged(position)
    }

    inner class FilterPackViewHolder(view: View): RecyclerView.ViewHolder(view), View.OnClickListener {

        private val binding = TitleBinding.bind(view)

        fun bind(pack: FilterPack) {
            itemView.isSelected = absoluteAdapterPosition == getSelectedPosition()
            binding.titleText.setText(pack.name)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val position = absoluteAdapterPosition
            // A holder no longer tied to a row reports NO_POSITION, and indexing packs with it
            // would throw.
            if (position == RecyclerView.NO_POSITION) return
            // The selection is updated before the emission, so a subscriber reading
            // getSelectedPosition already sees the tapped row.
            setSelectedPosition(position)
            selectionSubject.onNext(packs[position])
        }
    }
}
